/*
 * Final step of registration or password reset: collects a password for the phone and code sent by
 * the previous screen. The confirm click checks the field, shows a progress dialog and sends
 * either a registration or a password-change request through a new LoginAndRegisterManager, chosen
 * by the "forget_password" extra. The result arrives in the didRegisterUser or
 * didChangeUserPassword override, which dismisses the dialog. A successful registration stores the
 * user and opens the main screen in a fresh task, while a successful reset returns to login.
 */
package com.system.xnine.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.main.MainActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.UserInfo;
import com.system.xnine.util.UIUtil;

public class RegisterSetPwdActivity extends BaseActivity {

	private EditText vPwd;

	private ImageView vClean;

	private Button vConfirm;

	private String mPhone;

	private String mCode;

	private boolean mIsForgetPwd;

	public RegisterSetPwdActivity() {
		super(R.layout.xnine_activity_setpwd);
	}

	@Override
	protected void findViews() {
		vPwd = findView(R.id.xnine_register_setpwd_inputpwd);
		vClean = findView(R.id.xnine_register_setpwd_inputpwd_clean);
		vConfirm = findView(R.id.xnine_register_email_confirm);
		// Phone and code are read during view setup, so they are set before any click can send
		// them; either is null if its extra is absent.
		mPhone = getIntent().getStringExtra("login_verify_code_phone");
		mCode = getIntent().getStringExtra("login_verify_code_code");
		initIntent();
	}

	@Override
	protected void setListeners() {

		vClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vPwd.setText("");
			}
		});
		vConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkData()) {
					// The mode flag picks the request; both branches pass the same phone, typed
					// password and code.
					if (mIsForgetPwd) {
						changepwd(mPhone, vPwd.getText().toString(), mCode);
					} else {
						registerUserByPhoneAndCode(mPhone, vPwd.getText().toString(), mCode);
					}
				}
			}
		});
	}

	/**
	 * Only an empty field is rejected, with the password hint shown as a short message; any
	 * non-empty text passes.
	 */
	private boolean checkData() {
		boolean b = true;

		if (TextUtils.equals(vPwd.getText(), "")) {
			UIUtil.showShortMessage(R.string.xnine_register_setpwd_inputpwd_hint);
			b = false;
		}
		return b;
	};

	private void registerUserByPhoneAndCode(String phone, String pwd, String code) {
		showDialog();
		LoginAndRegisterManager manager = new LoginAndRegisterManager();
		manager.registerUserByPhoneAndCode(phone, pwd, code);
	}

	private void changepwd(String phone, String pwd, String code) {
		showDialog();
		LoginAndRegisterManager manager = new LoginAndRegisterManager();
		manager.changePwdByPhone(phone, pwd, code);

	}

	@Override
	protected void didRegisterUser(int error, String errorMessage, String uid, String token) {
		dismissDialogOnMainThread();
		if (error == 0) {
			// The password is read again from the field at callback time, and that value is stored
			// with the user.
			UserInfo userinfo = new UserInfo(uid, mPhone, vPwd.getText().toString(), token);
			ConfigManager.instance(getApplication());
			ConfigManager.setUser(userinfo);
			Intent i = new Intent(RegisterSetPwdActivity.this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK drops the whole registration back stack, so Back from the
			// main screen cannot return here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		} else {
			showMsgOnMainThread(errorMessage);
		}

	}

	@Override
	protected void didChangeUserPassword(int error, String errorMessage) {
		dismissDialogOnMainThread();
		if (error == 0) {
			showMsgOnMainThread(getString(R.string.xnine_user_resetpwd_success));
			Intent i = new Intent(RegisterSetPwdActivity.this, LoginActivity.class);
			// CLEAR_TOP brings an existing login screen forward and closes the screens above it,
			// this one included.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			showMsgOnMainThread(getString(R.string.xnine_user_resetpwd_fail));
		}
	}

	private void initIntent() {
		// An absent extra defaults to false, which selects registration mode.
		mIsForgetPwd = getIntent().getBooleanExtra("forget_password", false);
	}
}
