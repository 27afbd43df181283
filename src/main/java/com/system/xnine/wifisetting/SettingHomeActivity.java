/*
 * Hub of the device settings. It shows the current device name and the connected Wi-Fi SSID, and
 * opens the rename, Wi-Fi and GSM screens. It also binds or unbinds
 * XNineApplication.CURRENT_DEVICE for the logged-in user through XPGWifiSDK. The rename screen
 * returns the new name through onActivityResult. A bind or unbind tap opens a progress dialog held
 * in mDialog and sends the SDK request. The matching didBindDevice or didUnbindDevice callback
 * then dismisses that dialog, reports the outcome, and closes the screen on success.
 */
package com.system.xnine.wifisetting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

public class SettingHomeActivity extends BaseActivity {
	/**
	 * Matched in onActivityResult against the request code. Its value happens to equal
	 * ModifyDeviceNameActivity.REQUEST_CODE_MODIFY.
	 */
	private static final int REQUEST_CODE_DEVICENAME = 100;
	private TextView vDeviceName;
	private String mDeviceName;
	private ImageView vBack;
	private TextView vWifiName;
	private RelativeLayout vDeviceNameLayout;
	private RelativeLayout vWifiNameLayout;
	private RelativeLayout vGprsNameLayout;
	private RelativeLayout vUnbindLayout;
	private TextView vBindTxt;
	/**
	 * Set by whichever bind or unbind request ran last. It stays null until the first tap, which
	 * dismissMsgDialog guards against.
	 */
	private ProgressDialog mDialog;

	public SettingHomeActivity() {
		super(R.layout.xnine_activity_device_setting_home);
	}

	@Override
	protected void findViews() {
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vDeviceName = findView(R.id.setting_home_device_name);
		vWifiName = findView(R.id.setting_home_wifi_name);
		vDeviceNameLayout = findView(R.id.setting_home_device_name_layout);
		vWifiNameLayout = findView(R.id.setting_home_wifi_name_layout);
		vGprsNameLayout = findView(R.id.setting_home_gprs_arrow_layout);
		vUnbindLayout = findView(R.id.setting_home_unbind_layout);
		vBindTxt = findView(R.id.setting_home_unbind_txt);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vDeviceNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingHomeActivity.this, ModifyDeviceNameActivity.class);
				i.putExtra("device_name", mDeviceName);
				startActivityForResult(i, REQUEST_CODE_DEVICENAME);
			}
		});
		vWifiNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingHomeActivity.this, WifiSetActivity.class);
				// false tells WifiSetActivity that this is an existing device rather than an add.
				i.putExtra("isadd", false);
				startActivity(i);
			}
		});
		vGprsNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingHomeActivity.this, GSMSetActivity.class);
				startActivity(i);
			}
		});
		vUnbindLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same isBind check that chose the label picks the action, so a bound device
				// is unbound and any other device is bound, using the user's uid and token and the
				// device's did and passcode.
				if (XNineApplication.CURRENT_DEVICE.isBind(ConfigManager.getUser().getUid())) {
					mDialog = UIUtil.showDialog(SettingHomeActivity.this, getString(R.string.xnine_device_unbinding) + XNineApplication.CURRENT_DEVICE.getMacAddress());
					XPGWifiSDK.sharedInstance().unbindDevice(ConfigManager.getUser().getUid(), ConfigManager.getUser().getToken(), XNineApplication.CURRENT_DEVICE.getDid(), XNineApplication.CURRENT_DEVICE.getPasscode());
				} else {
					mDialog = UIUtil.showDialog(SettingHomeActivity.this, getString(R.string.common_bindng) + XNineApplication.CURRENT_DEVICE.getMacAddress());
					XPGWifiSDK.sharedInstance().bindDevice(ConfigManager.getUser().getUid(), ConfigManager.getUser().getToken(), XNineApplication.CURRENT_DEVICE.getDid(), XNineApplication.CURRENT_DEVICE.getPasscode(), XNineApplication.CURRENT_DEVICE.getRemark());
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initIntent();
		// Any failure inside initBindTxt is swallowed, leaving the label as the layout defines it.
		initBindTxt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the SSID is refreshed after returning
		// from WifiSetActivity. TextUtils.isEmpty treats null as empty, so no SSID hides the
		// field.
		String ssid = DeviceUtil.getCurentWifiSSID(this);
		if (TextUtils.isEmpty(ssid)) {
			vWifiName.setVisibility(View.GONE);
		} else {
			vWifiName.setVisibility(View.VISIBLE);
			vWifiName.setText(ssid);
		}
	}

	private void initBindTxt() {
		try {
			if (XNineApplication.CURRENT_DEVICE.isBind(ConfigManager.getUser().getUid())) {
				vBindTxt.setText(R.string.xnine_device_unbind);
			} else {
				vBindTxt.setText(R.string.xnine_device_bind);
			}
		} catch (Throwable e) {
		}
	}

	private void initIntent() {
		mDeviceName = getIntent().getStringExtra("device_name");
		vDeviceName.setText(mDeviceName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and data are checked. Backing out of the rename screen returns
		// null data and leaves the name as it was.
		if (requestCode == REQUEST_CODE_DEVICENAME && data != null) {
			String devicename = data.getStringExtra("device_name");
			vDeviceName.setText(devicename);
		}
	}
	
	/**
	 * Called with the SDK's bind outcome and posted to the UI thread, where the dialog and views
	 * are touched. Error 0 counts as success and closes this screen, and any other value keeps it
	 * open so the user can retry.
	 */
	@Override
	public void didBindDevice(final int error, String errorMessage, String did) {
		runOnUiThread(new Runnable() {

			public void run() {
				dismissMsgDialog();
				if (error == 0) {
					showMsgOnMainThread(getString(R.string.common_bind_success));
					finish();
				} else {
					showMsgOnMainThread(getString(R.string.common_bind_fail));
				}
			}
		});
	}
	
	/**
	 * Mirrors didBindDevice for unbinding. Error 0 closes the screen, and any other code only
	 * shows the failure message.
	 */
	@Override
	public void didUnbindDevice(final int error, String errorMessage, String did) {
		runOnUiThread(new Runnable() {

			public void run() {
				dismissMsgDialog();
				if (error == 0) {
					showMsgOnMainThread(getString(R.string.xnine_device_unbind_success));
					finish();
				} else {
					showMsgOnMainThread(getString(R.string.xnine_device_unbind_fail));
				}
			}
		});
	}
	
	/**
	 * Catches any Throwable from dismiss, so a dialog that can no longer be dismissed does not
	 * break the callback's result handling.
	 */
	private void dismissMsgDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Throwable e) {
		}
	}
}
