/*
 * First step of phone registration, or of a password reset when "forget_password" is true. While
 * binding views it reads that flag and requests a captcha. didGetCaptchaCode keeps the returned
 * token and captcha id and loads the picture into vImgCode, and tapping the picture requests a new
 * one. The SMS button validates the phone and the typed captcha, sends the SMS request, and opens
 * RegisterInputCodeActivity right away without waiting for the reply. It hands that screen
 * everything it needs to resend the SMS. A failed send is shown later by
 * didRequestSendPhoneSMSCode.
 */
package com.system.xnine.login;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.util.ImageLoader;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;

public class RegisterAddPhoneActivity extends BaseActivity {

    private static final String TAG = "RegisterAddPhoneActivity";
    private EditText vPhone;
    private ImageView vImgCode;
    private Button vGetSmsCode;
    private TextView vEmail;

    /**
     * A single manager instance serves both the captcha and the SMS requests from this screen.
     */
    private LoginAndRegisterManager manager = new LoginAndRegisterManager();

    private boolean mIsForgetPwd;

    /**
     * token and captchaId stay null until a captcha request succeeds, and each new captcha
     * overwrites them.
     */
    private String token;
    private String captchaId;

    private EditText vInputImgCode;

    public RegisterAddPhoneActivity() {
        super(R.layout.xnine_activity_register_add_phone);
    }

    @Override
    protected void findViews() {
        vPhone = findView(R.id.xnine_register_input_phone);
        vInputImgCode = findView(R.id.xnine_inputimgcode_code);
        // This view shows the captcha picture and, when tapped, requests a new one.
        vImgCode = findView(R.id.xnine_inputimgcode_code_clean);
        vGetSmsCode = findView(R.id.xnine_register_get_zhucema);
        vEmail = findView(R.id.xnine_register_email);
        vEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        initIntent();
        // The captcha is requested as soon as the views are bound and the mode flag is read.
        getCaptchaCode();
    }

    @Override
    protected void setListeners() {
        vGetSmsCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // The request is only sent here. Navigation happens in the same click, before
                    // any reply, so the next screen opens even if the send later fails.
                    getSmsCode(vPhone.getText().toString());
                    Intent intent = new Intent(RegisterAddPhoneActivity.this, RegisterInputCodeActivity.class);
                    intent.putExtra("login_verify_code_phone", vPhone.getText().toString());
                    intent.putExtra("forget_password", mIsForgetPwd);
                    // Passes the token and captcha id currently held, which are null if no captcha
                    // has loaded yet.
                    intent.putExtra("token", token);
                    intent.putExtra("captchaid", captchaId);
                    // The typed captcha text goes along with the token and id, so the next screen
                    // can resend the SMS with the same values.
                    intent.putExtra("captchacode", vInputImgCode.getText().toString());
                    startActivity(intent);
                }
            }
        });
        vEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterAddPhoneActivity.this, RegisterEmailActivity.class);
                intent.putExtra("forget_password", mIsForgetPwd);
                startActivity(intent);
            }
        });
        vImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptchaCode();
            }
        });
        vPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint appears each time the phone field gains focus.
                    UIUtil.showShortMessage(R.string.xnine_register_phone_hint_alert);
                }
            }
        });
    }

    private void initIntent() {
        mIsForgetPwd = getIntent().getBooleanExtra("forget_password", false);
    }

    private void getCaptchaCode() {
        manager.getCaptchaCode();
    }

    private void getSmsCode(String phone) {
        manager.requestSendPhoneSMSCode(token, captchaId, vInputImgCode.getText().toString(), phone);
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length text. The phone is checked first, then the
     * captcha text.
     */
    private boolean checkData() {
        boolean checkSure = false;
        if (TextUtils.isEmpty(vPhone.getText())) {
            UIUtil.showShortMessage(R.string.xnine_register_phone_hint);
        } else if(TextUtils.isEmpty(vInputImgCode.getText())) {
            UIUtil.showShortMessage(R.string.xnine_login_inputimgcode_hint);
        }else {
            checkSure = true;
        }
        return checkSure;
    }


    @Override
    protected void didGetCaptchaCode(int error, String errorMessage, String token, final String captchaId, final String captchaURL) {
        // The base handler runs first, and on success the new token and id replace the old ones.
        super.didGetCaptchaCode(error, errorMessage, token, captchaId, captchaURL);
        if (error == 0) {
            this.token = token;
            this.captchaId = captchaId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loaded on the UI thread because it changes a view and this callback is not
                    // assumed to run there.
                    ImageLoader.getInstance().displayImage(captchaURL, vImgCode);
                }
            });
        }else {
            showMsgOnMainThread(errorMessage);
        }
    }

    @Override
    public void didRequestSendPhoneSMSCode(int error, String errorMessage) {
        super.didRequestSendPhoneSMSCode(error, errorMessage);
        Logger.d(TAG, "error:"+error+"  errorMessage:"+errorMessage);
        // A successful send shows nothing. Only a non-zero error shows the server's message.
        if(error != 0)
            showMsgOnMainThread(errorMessage);
    }
}
