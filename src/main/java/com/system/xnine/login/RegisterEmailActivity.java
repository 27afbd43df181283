/*
 * Registers a user by email and password, or in reset mode asks for a password reset by email. In
 * reset mode initIntent hides the password field and checkData stops requiring it. Confirm
 * validates and then calls either changePwdByEmail with the email alone or registerUserByEmail
 * with email and password. The results come back to didRegisterUser, which stores the user and
 * starts MainActivity in a fresh task. For a reset they come back to didChangeUserPassword, which
 * shows a message and on success returns to LoginActivity.
 */
package com.system.xnine.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.main.MainActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.UserInfo;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;

public class RegisterEmailActivity extends BaseActivity {
    private static final String TAG = "RegisterEmailActivity";

    private EditText vEmail;
    private EditText vPwd;
    private Button vConfirm;
    private boolean mIsForgetPwd;

    public RegisterEmailActivity() {
        super(R.layout.xnine_activity_register_email);
    }

    @Override
    protected void findViews() {
        vEmail = findView(R.id.xnine_register_email_input_phone);
        vPwd = findView(R.id.xnine_register_email_setpwd);
        vConfirm = findView(R.id.xnine_register_email_confirm);

        // Runs after the findView calls, because initIntent may hide vPwd.
        initIntent();
    }

    @Override
    protected void setListeners() {
        vConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkData()) {
                    if (mIsForgetPwd) {
                        changePwd();
                    } else {
                        register();
                    }
                }
            }
        });
    }

    private void register() {
        showDialog();
        LoginAndRegisterManager manager = new LoginAndRegisterManager();
        manager.registerUserByEmail(vEmail.getText().toString(), vPwd.getText().toString());
    }

    private void changePwd() {
        showDialog();
        LoginAndRegisterManager manager = new LoginAndRegisterManager();
        // A reset sends only the email, and the password field is hidden and ignored.
        manager.changePwdByEmail(vEmail.getText().toString());
    }

    private boolean checkData() {
        boolean checkSure = false;
        // An empty email is reported first. TextUtils.equals compares the text content with "".
        if (TextUtils.equals(vEmail.getText(), "")) {
            UIUtil.showShortMessage(R.string.xnine_register_email_input_email_hint);
        } else if (!mIsForgetPwd && TextUtils.equals(vPwd.getText(), "")) {
            UIUtil.showShortMessage(R.string.xnine_register_email_input_pwd_alert);
        } else {
            checkSure = true;
        }
        return checkSure;
    }

    @Override
    protected void didRegisterUser(int error, String errorMessage, String uid, String token) {
        dismissDialogOnMainThread();
        Logger.d(TAG, "error:" + error + "   errorMessage:" + errorMessage + "   uid:" + uid);
        if (error == 0) {
            // The email becomes the account name of the stored user, together with the password
            // text as it stands now.
            UserInfo userinfo = new UserInfo(uid, vEmail.getText().toString(), vPwd.getText().toString(), token);
            ConfigManager.instance(getApplication());
            ConfigManager.setUser(userinfo);
            Intent intentMain = new Intent(RegisterEmailActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the task holding the login and
            // registration screens, so Back from MainActivity cannot return to them.
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMain);
        } else {
            showMsgOnMainThread(errorMessage);
        }
    }

    @Override
    protected void didChangeUserPassword(int error, String errorMessage) {
        dismissDialogOnMainThread();
        if (error == 0) {
            // Shows a success message, then opens the login screen.
            showMsgOnMainThread(getString(R.string.xnine_user_resetpwd_email_success));
            Intent login = new Intent(RegisterEmailActivity.this, LoginActivity.class);
            // CLEAR_TOP finishes any activities above an existing LoginActivity in this task, so
            // the login screen ends up on top.
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
        } else {
            showMsgOnMainThread(getString(R.string.xnine_user_resetpwd_email_fail));
        }
    }

    private void initIntent() {
        mIsForgetPwd = getIntent().getBooleanExtra("forget_password", false);
        if (mIsForgetPwd) {
            vPwd.setVisibility(View.GONE);
        }
    }
}
