/*
 * Collects the Wi-Fi password for the SSID passed in the launching intent and hands both to
 * XPGWifiSDK for AirLink configuration. The finish and retry buttons both go through connect,
 * which checks the password and sets a busy flag before calling setDeviceWifi. The outcome arrives
 * in didSetDeviceWifi, which clears the flag and updates the views on the UI thread. On success it
 * returns to MainActivity; on any other result it shows a panel offering a retry or a switch to
 * SoftApActivity with the same SSID.
 */
package com.system.xnine.wifisetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.main.MainActivity;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

public class WifiPwdInputActivity extends BaseActivity {
    private static final String TAG = "WifiPwdInputActivity";
    /**
     * Read once in init from the "wifi_ssid" extra, then used as the network name for
     * setDeviceWifi and forwarded unchanged to SoftApActivity.
     */
    private String mCurrentEnableSSID;
    private TextView vTitle;
    private ImageView vBack;
    private EditText vPwd;
    private ImageView vFinish;
    private ProgressBar vProgressbar;
    private TextView vTips;
    /**
     * True from the setDeviceWifi call until didSetDeviceWifi runs, so a second tap on finish or
     * retry only shows a toast instead of starting an overlapping configuration.
     */
    private boolean mIsConnecting;
    /**
     * Passed as the last argument of setDeviceWifi.
     */
    private static final int MAX_TIME = 60;

    private RelativeLayout vChooseModelLayout;
    private Button mRetry, mShoudong;

    public WifiPwdInputActivity() {
        super(R.layout.xnine_activity_device_setting_wifi_pwd_input);
    }

    @Override
    protected void findViews() {
        vTitle = findView(R.id.pwd_input_title);
        vBack = findView(R.id.actionBar_imageView_backBtn);
        vPwd = findView(R.id.wifi_pwd_input);
        vFinish = findView(R.id.modify_device_name_finish);
        vProgressbar = findView(R.id.wifi_pwd_progress);
        vTips = findView(R.id.wifi_pwd_tips);
        vChooseModelLayout = findView(R.id.wifi_pwd_input_choose_model_layout);
        mRetry = findView(R.id.wifi_pwd_input_choose_model_retry);
        mShoudong = findView(R.id.wifi_pwd_input_choose_model_shoudong);
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden even when connect then rejects the tap, for an empty
                // password or a request already running; it only reappears after a failed result.
                vChooseModelLayout.setVisibility(View.GONE);
                connect();
            }
        });

        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vChooseModelLayout.setVisibility(View.GONE);
                connect();
            }
        });

        // Starts SoftApActivity without finishing this one, so pressing back returns to this
        // screen.
        mShoudong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiPwdInputActivity.this, SoftApActivity.class);
                intent.putExtra("wifi_ssid", mCurrentEnableSSID);
                startActivity(intent);
            }
        });
    }

    /**
     * The flag is set before the SDK call, so a double tap is rejected even if the callback is
     * slow; the result is handled only in didSetDeviceWifi.
     */
    private void connect() {
        if (!mIsConnecting) {
            if (checkData()) {
                UIUtil.hideKeyboard(vPwd);
                mIsConnecting = true;
                showProgress();
                showTips(true);
                XPGWifiSDK.sharedInstance().setDeviceWifi(
                        mCurrentEnableSSID, vPwd.getText().toString(),
                        XPGWifiSDK.XPGWifiConfigureMode.XPGWifiConfigureModeAirLink,
                        MAX_TIME);
            }
        } else {
            UIUtil.showShortMessage(R.string.common_alert_connnecting_device);
        }
    }

    @Override
    protected void init() {
        super.init();

        mCurrentEnableSSID = getIntent().getStringExtra("wifi_ssid");
        // The SSID fills the placeholder in the title resource; a missing extra would print
        // "null".
        vTitle.setText(String.format(getString(R.string.xnine_setting_wifi_pwdinput_title), mCurrentEnableSSID));
    }

    private void showProgress() {
        vProgressbar.setVisibility(View.VISIBLE);
    }

    private void closeProgress() {
        vProgressbar.setVisibility(View.GONE);
    }

    private void showTips(boolean isShow) {
        if (isShow) {
            vTips.setVisibility(View.VISIBLE);
        } else {
            vTips.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects only an empty field, so a password made only of spaces still passes.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(vPwd.getText())) {
            UIUtil.showShortMessage(R.string.xnine_setting_wifi_pwdinput_alert);
            return false;
        }
        return true;
    }

    @Override
    protected void didSetDeviceWifi(final int result, XPGWifiDevice device) {
        Logger.d(TAG, "result:" + result);
        // Cleared before the UI work is posted, so a retry can be accepted as soon as the result
        // arrives.
        mIsConnecting = false;

        // The callback may not run on the main thread, so all view changes are posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                showTips(false);

                if (result == 0) {
                    UIUtil.showShortMessage(R.string.xnine_device_list_device_add_success);
                    Intent intent = new Intent(WifiPwdInputActivity.this, MainActivity.class);
                    // If MainActivity is already in the task, this activity and any others above
                    // it are removed, leaving MainActivity on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    vChooseModelLayout.setVisibility(View.VISIBLE);
                    // -40 is reported when the configuration timed out
                    if (result == -40) {
                        UIUtil.showShortMessage(R.string.common_connect_timeout);
                    } else {
                        UIUtil.showShortMessage(R.string.xnine_device_list_device_add_fail);
                    }
                }
            }
        });
    }

}
