/*
 * Sends a four-character entry from the input field to the device as one "set_host_data" order and
 * closes the screen. checkData gates the send. The inherited didChangeUserPassword callback closes
 * the screen on success and shows the supplied error text otherwise.
 */
package com.system.xnine.devicemodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class UserPwdActivity extends BaseActivity {

	private static final String TAG = "UserPwdActivity";
	private ImageView vBack;
	private ImageView vFinish;
	private EditText vPwd;

	public UserPwdActivity() {
		super(R.layout.xnine_activity_device_setting_userpwd);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vPwd = findView(R.id.userpwd_input);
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

				if (checkData()) {
					// The text follows the fixed "+O1" prefix, so "1234" is sent as "+O11234".
					DeviceManager.instance().sendOrder("set_host_data", "+O1"+vPwd.getText().toString());
					finish();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		dismissDialogOnMainThread();
		if (dataMap != null) {
			String status = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + status);
			if (TextUtils.equals(status, "SUCCEED")) {
				showMsgOnMainThread(getString(R.string.common_save_success));
			}
		}
	}
	
	@Override
	protected void didChangeUserPassword(int error, String errorMessage) {
		super.didChangeUserPassword(error, errorMessage);
		
		dismissDialogOnMainThread();
		
		// An error code of 0 counts as success; any other value shows the message passed with the
		// callback.
		if(error == 0){
			showMsgOnMainThread(getString(R.string.xnine_device_setting_modify_pwd_success));
			finish();
		}else{
			showMsgOnMainThread(errorMessage);
		}
		
	}

	private boolean checkData() {
		// Empty input shows the hint, and any length other than 4, such as "123" or "12345", shows
		// the alert; both cases return false, so no order is sent.
		boolean flag = false;
		if (TextUtils.isEmpty(vPwd.getText())) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_userpwd_hint);
		} else if (vPwd.getText().length() != 4) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_userpwd_alert);
		} else {
			flag = true;
		}
		return flag;
	}
}
