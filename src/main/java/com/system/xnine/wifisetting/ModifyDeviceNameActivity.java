/*
 * Lets the user rename the current device. The starting name comes from the device_name extra of
 * the launching intent. On finish, the new name is saved in ConfigurationManager under a key built
 * from the current device's MAC address and did. It is also returned to the caller in a result
 * intent under the same device_name extra. Backing out sets no result data.
 */
package com.system.xnine.wifisetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.util.UIUtil;

public class ModifyDeviceNameActivity extends BaseActivity {

	/**
	 * Sent back as the result code, not the request code. SettingHomeActivity matches on its own
	 * request code and on the data being non-null.
	 */
	public static final int REQUEST_CODE_MODIFY = 100;
	private ImageView vBack;
	private EditText vDeviceNameView;
	private String mDeviceName;
	private ImageView vClean;
	private ImageView vFinish;

	public ModifyDeviceNameActivity() {
		super(R.layout.xnine_activity_device_setting_modify_device_name);
	}

	@Override
	protected void findViews() {
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vDeviceNameView = findView(R.id.device_name);
		vClean = findView(R.id.device_name_clean);
		vFinish = findView(R.id.modify_device_name_finish);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clears the field. Nothing is saved until finish, and checkData rejects the
				// empty name.
				vDeviceNameView.setText("");
			}
		});
		vFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkData()) {
					Intent i = new Intent();
					i.putExtra("device_name", vDeviceNameView.getText().toString());
					// The key joins the MAC address, the did and "device_name" with no separator.
					// For example, MAC M and did D give "MDdevice_name", so each device keeps its
					// own name.
					ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + String.valueOf(XNineApplication.CURRENT_DEVICE.getDid()) + "device_name", vDeviceNameView.getText().toString());
					setResult(REQUEST_CODE_MODIFY, i);
					finish();
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		mDeviceName = getIntent().getStringExtra("device_name");
		vDeviceNameView.setText(mDeviceName);
	}

	/**
	 * An empty name shows an alert and blocks saving. Any other text, even spaces alone, passes.
	 */
	private boolean checkData() {
		boolean result = true;
		if (TextUtils.isEmpty(vDeviceNameView.getText())) {
			UIUtil.showShortMessage(R.string.xnine_setting_wifi_modify_devicename_alert);
			result = false;
		}
		return result;
	}

}
