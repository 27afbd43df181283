/*
 * Shows and edits a device's CID and a 4-character user number, plus an on/off switch, all carried
 * in one "set_host_data" order. When set up, the screen sends a query whose reply arrives in
 * didReceiveData and is parsed by initCid into the two inputs and mIsToggleOn. On the finish
 * button, checkData validates the user number, then commit packs the three values into a set order
 * and closes the screen. vToggle always mirrors mIsToggleOn through UIUtil.setToggle.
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

public class CIDManagerActivity extends BaseActivity {
	private static final String TAG = "CIDManagerActivity";
	private EditText vCidNum;
	private EditText vDeviceNum;
	private ImageView vToggle;
	private ImageView vBack;
	private ImageView vFinish;
	/**
	 * Starts on; a device reply resets it from the fifth character of its user field, and commit
	 * sends it as the final "1" or "0".
	 */
	private boolean mIsToggleOn = true;

	public CIDManagerActivity() {
		super(R.layout.xnine_activity_device_setting_cid_manager);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			// With no current device, no listener is attached here.
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vCidNum = findView(R.id.cid_num_input);
		vDeviceNum = findView(R.id.device_num_input);
		vToggle = findView(R.id.device_name_clean);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
					commit();
				}
			}
		});
		vToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the state and redraws vToggle to match.
				if (mIsToggleOn == true) {
					mIsToggleOn = false;
				} else {
					mIsToggleOn = true;
				}
				UIUtil.setToggle(vToggle, mIsToggleOn);
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initToggle();
		searchCenterNum();
	}

	private void initToggle() {
	}

	private boolean checkData() {
		boolean isOk = false;
		// Only the user number is checked, and it must be exactly 4 characters; the CID may be
		// empty, and commit then sends "#".
		if (TextUtils.isEmpty(vDeviceNum.getText())) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_cid_manager_user_num_hint);
		} else if (vDeviceNum.getText().toString().length() != 4) {
			UIUtil.showShortMessage(R.string.common_cid_user_code_alert);
		} else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		if (dataMap != null) {
			String data = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + data);
			// A "SUCCEED" reply still goes on to initCid, which ignores it because it does not
			// start with "+M?".
			if (TextUtils.equals(data, "SUCCEED")) {
				showMsgOnMainThread(getString(R.string.common_save_success));
			}
			initCid(data);
		}
	}

	private void searchCenterNum() {
		// Both fields are sent as "?" to ask for their current values.
		DeviceManager.instance().sendOrder("set_host_data", "+M?+N?");
	}

	private void initCid(final String instr) {
		// Parsing runs on the UI thread because it writes into the views.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (instr.startsWith("+M?")) {
						// Trace: "+M?1234+N?56781" splits into "+M?1234" and "56781", giving CID
						// "1234", user number "5678" and switch "1" (on).
						String[] strs = instr.split("\\+N\\?");
						String one = strs[0];
						String two = strs[1];
						if (one.startsWith("+M?")) {
							try {
								if (TextUtils.equals(one, "+MOK")) {
									vCidNum.setText("");
								} else {
									vCidNum.setText(one.substring(3, one.length()));
								}
							} catch (Throwable e) {
								vCidNum.setText("");
							}
						}
						if (!TextUtils.isEmpty(two)) {
							try {
								// A user field shorter than 4 characters throws and blanks the
								// input.
								vDeviceNum.setText(two.substring(0, 4));
							} catch (Throwable e) {
								vDeviceNum.setText("");
							}

							try {
								// A user field with no fifth character throws, and the switch is
								// then set off.
								String switchIns = two.substring(4, 5);
								if (TextUtils.equals(switchIns, "0")) {
									mIsToggleOn = false;
								} else {
									mIsToggleOn = true;
								}
							} catch (Throwable e) {
								mIsToggleOn = false;
							}
							UIUtil.setToggle(vToggle, mIsToggleOn);
						}

					}
				} catch (Throwable e) {
					// malformed response is ignored
				}

			}
		});
	}

	private void commit() {
		String cid = vCidNum.getText().toString();
		// Example: an empty CID, user number "5678" and switch on give "+M#+N15678+N21".
		DeviceManager.instance().sendOrder("set_host_data", "+M" + (TextUtils.isEmpty(cid) ? "#" : cid) + "+N1"
				+ vDeviceNum.getText() + "+N2" + (mIsToggleOn ? "1" : "0"));
		// The screen closes right after sending, without waiting for the device's reply.
		finish();
	}
}
