/*
 * Edits two phone numbers held on the device host. init sends the "+R?" query, and the reply that
 * arrives in didReceiveData is parsed by setNum into the two fields. Pressing finish builds a
 * single "+R1…+R2…" command, using "#" for a blank field. It sends that command as set_host_data
 * and closes at once, without waiting for a reply. A reply equal to "SUCCEED" shows the
 * save-success message.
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
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class FamilyNoActivity extends BaseActivity {

	private static final String TAG = "FamilyNoActivity";

	private ImageView vBack;
	private ImageView vFinish;
	private EditText vPhoneOne;
	private EditText vPhoneTwo;

	public FamilyNoActivity() {
		super(R.layout.xnine_activity_device_setting_familyno);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vPhoneOne = findView(R.id.phone_one);
		vPhoneTwo = findView(R.id.phone_two);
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
					String phoneOne = vPhoneOne.getText().toString();
					String phoneTwo = vPhoneTwo.getText().toString();
					// Example: phoneOne "123" and an empty phoneTwo give "+R1123+R2#".
					String intr = "";
					if (!TextUtils.isEmpty(phoneOne)) {
						intr = intr + "+R1" + phoneOne;
					} else {
						intr = intr + "+R1#";
					}
					if (!TextUtils.isEmpty(phoneTwo)) {
						intr = intr + "+R2" + phoneTwo;
					} else {
						intr = intr + "+R2#";
					}
					DeviceManager.instance().sendOrder("set_host_data", intr);
					finish();
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		// Runs for every callback, including one with a null dataMap, so a pending dialog never
		// stays open.
		dismissDialogOnMainThread();
		if (dataMap != null) {
			String status = EncodeUtil.getCode(dataMap);
			Logger.d("FamilyNoActivity", "instr:" + status);
			if (TextUtils.equals(status, "SUCCEED")) {
				showMsgOnMainThread(getString(R.string.common_save_success));
			}
			// Every reply is passed on, but setNum only changes the fields for replies starting
			// with "+R?".
			setNum(status);
		}
	}

	/**
	 * Always returns true, so the finish button always sends the command.
	 */
	private boolean checkData() {
		return true;
	}

	private void initNum() {
		DeviceManager.instance().sendOrder("set_host_data", "+R?");
	}

	private void setNum(final String status) {
		// Posted to the UI thread because it writes to EditText views from the data callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If a reply is malformed and substring throws, the exception is swallowed, and
				// any field not yet set keeps its old text.
				try {
					// Example: "+R?111#222#" gives "111" (from after "?" to the first "#") and
					// "222" (from after the first "#" to the last "#").
					if (status.startsWith("+R?")) {
						vPhoneOne.setText(status.substring(status.indexOf("?") + 1, status.indexOf("#")));
						vPhoneTwo.setText(status.substring(status.indexOf("#") + 1, status.lastIndexOf("#")));
					}
				} catch (Throwable e) {
				}
			}
		});
	}
}
