/*
 * Second step of phone registration or reset. It shows the target phone number, takes the SMS code
 * and runs a 60-second countdown on the retry label through mHandler. Once the countdown reaches
 * zero, the retry link resends the SMS with the token, captcha id and captcha text carried in the
 * intent, then restarts the count. Next checks that a code was entered, stops the countdown, and
 * opens RegisterSetPwdActivity with the phone, code and mode flag. onDestroy drops any pending
 * tick.
 */
package com.system.xnine.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.util.UIUtil;

public class RegisterInputCodeActivity extends BaseActivity {

    private static final String TAG = "RegisterInputCodeActivity";
    private TextView mPhoneTips;
    private EditText mCode;
    private Button mNext;
    private String mPhone;

    private boolean mIsForgetPwd;

    private ImageView mClean;
    private TextView mRetry;
    /**
     * Seconds left before a resend is allowed. It starts at 60, and retry works only when it is 0
     * or less.
     */
    private int mTotalTime = TOTAL_TIME;

    private static final int TOTAL_TIME = 60;
    private static final int INTERVAL = 1;

    private String token;
    private String captchaId;
    private String captchaCode;

    public RegisterInputCodeActivity() {
        super(R.layout.xnine_activity_input_code);
    }

    @Override
    protected void findViews() {
        mPhone = this.getIntent().getStringExtra("login_verify_code_phone");
        mPhoneTips = findView(R.id.xnine_inputcode_tips);
        mCode = findView(R.id.xnine_inputcode_code);
        mRetry = findView(R.id.xnine_input_retry);
        mClean = findView(R.id.xnine_inputcode_code_clean);
        mNext = findView(R.id.xnine_inputcode_next);
        // Starts the countdown as soon as the views exist, so the label first shows 60.
        mHandler.sendEmptyMessage(0);
        mRetry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void setListeners() {
        mRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps while the count is running are ignored. At zero the SMS is resent, the
                // count resets to 60 and a new tick starts it again.
                if (mTotalTime <= 0) {
                    getSmsCode(mPhone);
                    mTotalTime = TOTAL_TIME;
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // Setting 0 and sending a tick makes the handler show 0 without scheduling
                    // another tick. This stops the count and enables retry if the user comes back.
                    mTotalTime = 0;
                    mHandler.sendEmptyMessage(0);
                    Intent intent = new Intent(RegisterInputCodeActivity.this, RegisterSetPwdActivity.class);
                    intent.putExtra("login_verify_code_phone", mPhone);
                    intent.putExtra("login_verify_code_code", mCode.getText().toString());
                    intent.putExtra("forget_password", mIsForgetPwd);
                    startActivity(intent);
                }
            }
        });
        mClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCode.setText("");
            }
        });
    }

    private boolean checkData() {
        boolean checkSure = true;
        if (TextUtils.equals(mCode.getText(), "")) {
            checkSure = false;
            UIUtil.showShortMessage(R.string.xnine_register_inputcode_title);
        }
        return checkSure;
    }

    private void getSmsCode(String phone) {
        LoginAndRegisterManager manager = new LoginAndRegisterManager();
        // Resends with the token and captcha values received from RegisterAddPhoneActivity, not
        // with a fresh captcha.
        manager.requestSendPhoneSMSCode(token, captchaId, captchaCode, phone);
    }

    @Override
    protected void init() {
        super.init();
        // Uses mPhone and mPhoneTips, which findViews sets. The phone number fills the placeholder
        // in the tips string.
        mPhoneTips.setText(String.format(getString(R.string.xnine_register_inputcode_tips), mPhone));
        initIntent();
    }

    private void initIntent() {
        mIsForgetPwd = getIntent().getBooleanExtra("forget_password", false);

        token = getIntent().getStringExtra("token");
        captchaId = getIntent().getStringExtra("captchaid");
        captchaCode = getIntent().getStringExtra("captchacode");
    }

    // Counts the retry label down once per second until it reaches zero
    Handler mHandler = new Handler() {
        // The no-argument Handler uses the looper of the thread that creates the activity. Trace:
        // at 60 it shows 60, sets 59 and schedules the next tick in 1000 ms. At 1 it shows 1, sets
        // 0 and schedules once more. At 0 it shows 0 and schedules nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTotalTime >= 0) {
                mRetry.setText(String.format(getString(R.string.xnine_register_retry), String.valueOf(mTotalTime)));

                if (mTotalTime > 0) {
                    mTotalTime -= INTERVAL;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else
                mHandler.removeMessages(0);
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown with the screen.
        mHandler.removeMessages(0);
    }
}
