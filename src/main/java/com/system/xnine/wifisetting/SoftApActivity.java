/*
 * Collects the password for the network named in the intent and asks XPGWifiSDK to configure the
 * device in SoftAP mode. It reports the outcome that comes back through didSetDeviceWifi. init
 * reads vTitle, so it depends on findViews having run before it.
 */
package com.system.xnine.wifisetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.main.MainActivity;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

/**
 * Manual (SoftAP) Wi-Fi setup of the network picked in WifiSetActivity, passed as "wifi_ssid".
 */
public class SoftApActivity extends BaseActivity {

	/**
	 * Passed as the last argument of setDeviceWifi, the limit on the configuration attempt.
	 */
	private static final int MAX_TIME = 60;
	private ImageView vBack;
	private TextView vTitle;
	private EditText vPwd;
	private Button vConfirm;
	/**
	 * Set from the intent in init. A missing extra leaves it null, which then shows as "null" in
	 * the title and goes to the SDK as the SSID.
	 */
	private String mCurrentEnableSSID;

	public SoftApActivity() {
		super(R.layout.xnine_activity_softap);
	}

	@Override
	protected void findViews() {
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vTitle = findView(R.id.softap_title);
		vPwd = findView(R.id.softap_pwd_input);
		vConfirm = findView(R.id.softap_confirm);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password stops the request, so a network without a password cannot be
				// set up from this screen.
				if (TextUtils.isEmpty(vPwd.getText())) {
					UIUtil.showShortMessage(R.string.xnine_setting_wifi_pwdinput_alert);
				} else {
					// The dialog stays up until didSetDeviceWifi dismisses it.
					showDialog();
					XPGWifiSDK.sharedInstance().setDeviceWifi(mCurrentEnableSSID, vPwd.getText().toString(),
							XPGWifiSDK.XPGWifiConfigureMode.XPGWifiConfigureModeSoftAP, MAX_TIME);
				}
			}
		});
	}

	@Override
	protected void init() {
		// The base init runs first. The SSID is read next because the title formats it into its
		// placeholder.
		super.init();
		mCurrentEnableSSID = getIntent().getStringExtra("wifi_ssid");
		vTitle.setText(String.format(getString(R.string.xnine_setting_wifi_pwdinput_title), mCurrentEnableSSID));
	}

	/**
	 * Handled as in WifiPwdInputActivity: success opens the main screen, failure shows a message.
	 */
	@Override
	protected void didSetDeviceWifi(final int result, XPGWifiDevice device) {
		// All UI work is posted to the UI thread, so the SDK may call back from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				// 0 means success, -40 is shown as a timeout, and every other code gets the
				// generic failure message.
				if (result == 0) {
					UIUtil.showShortMessage(R.string.xnine_device_list_device_add_success);
					Intent intent = new Intent(SoftApActivity.this, MainActivity.class);
					// If MainActivity is already in the task, CLEAR_TOP finishes every screen
					// above it, this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (result == -40) {
					UIUtil.showShortMessage(R.string.common_connect_timeout);
				} else {
					UIUtil.showShortMessage(R.string.xnine_device_list_device_add_fail);
				}
			}
		});
	}
}
