/*
 * Reads and writes a device's SMS notification settings: one number and four on/off flags, held in
 * the mIs* fields and shown as toggle icons. init sends the "+E?+F?" query through DeviceManager.
 * didReceiveData hands the decoded status string to setSms, which fills the number field and the
 * flags on the UI thread. Each toggle click flips its flag and redraws its icon, and the finish
 * button encodes the field and all four flags into one "set_host_data" order and closes the
 * screen. findViews attaches the inherited deviceListener to the current device when one is set.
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

public class SmsNotifySettingActivity extends BaseActivity {

	private static final String TAG = "SmsNotifySettingActivity";
	private ImageView vBack;
	private ImageView vFinish;
	private ImageView vACToggle;
	private ImageView vArmToggle;
	private ImageView vLowToggle;
	private ImageView vOnlineToggle;
	private EditText vNum;

	/**
	 * The four flags start false until a reply parsed by setSms or a click changes them, and the
	 * finish button sends whatever they hold at that moment.
	 */
	private boolean mIsACToggle;
	private boolean mIsArmToggle;
	private boolean mIsLowToggle;
	private boolean mIsOnlineToggle;

	public SmsNotifySettingActivity() {
		super(R.layout.xnine_activity_device_setting_smsnotify);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vACToggle = findView(R.id.sound_linkage_inside_sound_toggle);
		vArmToggle = findView(R.id.smsnotify_arm_toggle);
		vLowToggle = findView(R.id.smsnotify_detector_low_toggle);
		vOnlineToggle = findView(R.id.smsnotify_detector_online_toggle);
		vNum = findView(R.id.smsnotify_num_input);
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
					String num = vNum.getText().toString();

					// Each flag becomes a two-digit code whose last digit is 1 for on and 0 for
					// off; number "123" with only the AC flag on gives "+E123+F11+F20+F40+F50",
					// and an empty field sends "#" in place of the number.
					String order = "+E"
							+ (TextUtils.isEmpty(num) ? "#" : vNum.getText()
									.toString())
							+ "+F"
							+ (mIsACToggle == true ? 11 : 10)
							+ "+F"
							+ (mIsArmToggle == true ? 21 : 20)
							+ "+F"
							+ (mIsLowToggle == true ? 41 : 40)
							+ "+F"
							+ (mIsOnlineToggle == true ? 51 : 50);
					DeviceManager.instance().sendOrder(
							"set_host_data", order);

					// The screen closes right after sending, without waiting for the device's
					// answer.
					finish();
				}

			}
		});

		vACToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsACToggle) {
					mIsACToggle = false;
				} else {
					mIsACToggle = true;
				}

				setACToggle(mIsACToggle);
			}
		});

		vArmToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsArmToggle) {
					mIsArmToggle = false;
				} else {
					mIsArmToggle = true;
				}

				setArmToggle(mIsArmToggle);
			}
		});

		vLowToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsLowToggle) {
					mIsLowToggle = false;
				} else {
					mIsLowToggle = true;
				}

				setLowToggle(mIsLowToggle);
			}
		});

		vOnlineToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsOnlineToggle) {
					mIsOnlineToggle = false;
				} else {
					mIsOnlineToggle = true;
				}

				setOnlineToggle(mIsOnlineToggle);

			}
		});

	}

	@Override
	protected void init() {
		super.init();
		initToggle();
		initSms();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		// Any data from the device ends the waiting dialog, whatever its content.
		dismissDialogOnMainThread();
		if (dataMap != null) {
			String status = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + status);
			if (TextUtils.equals(status, "SUCCEED")) {
				showMsgOnMainThread(getString(R.string.common_save_success));
			}

			// The status is passed on even after the success message, but setSms ignores any
			// string not starting with "+E?", so only query replies change the form.
			setSms(status);
		}
	}

	private void initToggle() {

	}

	/**
	 * Like the other set*Toggle methods this only swaps the icon between the on and off drawables
	 * and never touches the flag field, so callers update the field first.
	 */
	private void setACToggle(boolean isOn) {
		if (isOn) {
			vACToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vACToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private void setArmToggle(boolean isOn) {
		if (isOn) {
			vArmToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vArmToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private void setLowToggle(boolean isOn) {
		if (isOn) {
			vLowToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vLowToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private void setOnlineToggle(boolean isOn) {
		if (isOn) {
			vOnlineToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vOnlineToggle
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private boolean checkData() {
		return true;
	}

	private void initSms() {
		// Sends the combined number-and-flags query whose reply setSms parses.
		DeviceManager.instance().sendOrder("set_host_data",
				"+E?+F?");
	}

	private void setSms(final String sms) {
		// The body writes views and the flag fields that click handlers also use, so it is posted
		// with runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sms.startsWith("+E?")) {
					// reply is "+E<number>+F<flags>"
					String[] results = sms.split("\\+");
					// Splitting on "+" leaves an empty first element, so "+E?5551234+F?1010" gives
					// "E?5551234" here and "F?1010" as the flags part.
					String oneStr = results[1];
					String twoStr = results[2];

					if (oneStr.startsWith("E?")) {
						try{
							if (TextUtils.equals(oneStr, "EOK")) {
								vNum.setText("");
							} else {
								// Dropping the two leading characters "E?" leaves the number; any
								// failure leaves the field empty.
								vNum.setText(oneStr.substring(2, oneStr.length()));
							}
					
						}catch (Throwable ignored) {
							vNum.setText("");
						}
						
					}

					if (twoStr.startsWith("F?")) {

						// Characters 2, 3 and 4 are the AC, arm and low flags, and everything from
						// index 5 on is the online flag; only an exact "0" means off, so "F?1010"
						// turns AC and low on and arm and online off. The part needs at least five
						// characters for these substrings.
						if (TextUtils.equals(twoStr.substring(2, 3), "0")) {
							mIsACToggle = false;
						} else {
							mIsACToggle = true;
						}

						if (TextUtils.equals(twoStr.substring(3, 4), "0")) {
							mIsArmToggle = false;
						} else {
							mIsArmToggle = true;
						}
						if (TextUtils.equals(twoStr.substring(4, 5), "0")) {
							mIsLowToggle = false;
						} else {
							mIsLowToggle = true;
						}
						if (TextUtils.equals(
								twoStr.substring(5, twoStr.length()), "0")) {
							mIsOnlineToggle = false;
						} else {
							mIsOnlineToggle = true;
						}

						// Icons are refreshed only after all four fields are parsed.
						setACToggle(mIsACToggle);
						setArmToggle(mIsArmToggle);
						setLowToggle(mIsLowToggle);
						setOnlineToggle(mIsOnlineToggle);
					}
				}
			}
		});
	}
}
