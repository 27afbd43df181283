/*
 * Login screen. The BaseActivity constructor gets the layout, findViews binds the widgets, and
 * setListeners wires the clicks and prefills both fields from saved preferences. The login button
 * and the keyboard Done action both run loginIn, which validates with checkData and then calls
 * login. login shows a dialog and sends the request through LoginAndRegisterManager. The result
 * arrives in the didUserLogin override, which on success stores the user, resumes push, clears the
 * logout flag and replaces this screen with MainActivity. Register and forgot-password both open
 * RegisterAddPhoneActivity, and only the "forget_password" extra tells them apart.
 */
package com.system.xnine.login;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.main.MainActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.UserInfo;
import com.system.xnine.push.jpush.PushUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    private EditText vAccount;
    private EditText vPwd;
    private Button vLoginIn;
    private TextView vRegister;
    private TextView vForget;

    private ImageView vAccountClean;
    private ImageView vPwdClean;

    public LoginActivity() {
        super(R.layout.xnine_activity_login);
    }

    @Override
    protected void findViews() {
        vAccount = findView(R.id.xnine_login_account);
        vPwd = findView(R.id.xnine_login_pwd);
        vLoginIn = findView(R.id.xnine_login_loginin);
        vRegister = findView(R.id.xnine_login_register);
        vForget = findView(R.id.xnine_login_forget);

        vAccountClean = findView(R.id.xnine_login_account_clean);
        vPwdClean = findView(R.id.xnine_login_pwd_clean);

        // Sets the paint flags to the underline flag so these two labels look like links.
        vForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void setListeners() {
        vRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入注册
                Intent registerIntent = new Intent(LoginActivity.this, RegisterAddPhoneActivity.class);
                startActivity(registerIntent);
            }
        });
        vForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码
                Intent intent = new Intent(LoginActivity.this, RegisterAddPhoneActivity.class);
                // true puts RegisterAddPhoneActivity into password-reset mode. The register path
                // leaves the extra out, so that screen reads its default of false.
                intent.putExtra("forget_password", true);
                startActivity(intent);
            }
        });
        vLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击登录
                loginIn();
            }
        });
        vPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a login, and returning true consumes it. Any other
                // action returns false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginIn();
                    return true;
                }
                return false;
            }
        });

        vAccountClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vAccount.setText("");
            }
        });
        vPwdClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPwd.setText("");
            }
        });
        // Must run after findViews, because initPref writes into vAccount and vPwd.
        initPref();
    }

    private void initPref() {
        // Whatever ConfigurationManager returns for these keys becomes the initial text of the
        // account and password fields.
        vAccount.setText(ConfigurationManager.instance().getString("seed.prefs.user.login_account"));
        vPwd.setText(ConfigurationManager.instance().getString("seed.prefs.user.password_type"));
    }

    private void loginIn() {
        if (checkData()) {
            login();
        }
    }

    /**
     * Checks the account before the password, so with both empty only the account hint is shown.
     * TextUtils.equals compares the text content with "", which means a value of only spaces
     * passes.
     */
    private boolean checkData() {
        boolean checkSuccess = false;
        if (TextUtils.equals(vAccount.getText(), "")) {
            UIUtil.showShortMessage(R.string.xnine_login_account_hint);
        } else if (TextUtils.equals(vPwd.getText(), "")) {
            UIUtil.showShortMessage(R.string.xnine_login_pwd_hint);
        } else {
            checkSuccess = true;
        }
        return checkSuccess;
    }

    /**
     * Returns at once. The dialog opened here is dismissed, and the outcome handled, in
     * didUserLogin.
     */
    private void login() {
        showDialog();
        LoginAndRegisterManager manager = new LoginAndRegisterManager();
        manager.userLoginWithUserName(vAccount.getText().toString(), vPwd.getText().toString());
    }

    /**
     * error 0 means success. The UserInfo is built from the text in the fields when this callback
     * runs, not from the text sent with the request.
     */
    @Override
    protected void didUserLogin(int error, String errorMessage, String uid, String token) {
        dismissDialogOnMainThread();
        Logger.d(TAG, "error:" + error + "   errorMessage:" + errorMessage + "   uid:" + uid);
        if (error == 0) {
            UserInfo userinfo = new UserInfo(uid, vAccount.getText().toString(), vPwd.getText().toString(), token);
            // The instance is set up with the application before the static setUser call.
            ConfigManager.instance(getApplication());
            ConfigManager.setUser(userinfo);
            // Posted to the UI thread, like the dialog and message calls here, because this
            // callback is not assumed to run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PushUtil.resumePush();
                }
            });

            // Clears the saved logout flag now that a user is signed in.
            ConfigurationManager.instance().setBoolean("is_logout", false);
            Intent intentMain = new Intent(this, MainActivity.class);
            startActivity(intentMain);
            // finish removes the login screen, so Back from MainActivity does not return here.
            finish();
        } else {
            // On failure the screen stays open, with both fields unchanged for another try.
            showMsgOnMainThread(errorMessage);
        }
    }
}
