/*
 * Edits one defense area, identified by the two-digit "index" intent extra, together with its
 * display name. init reads the intent, queries the device, and locks editing for index "00".
 * Indexes 9–24 show a delay toggle and query both the "+K?" toggle string and the "+L" content in
 * one order; other non-zero indexes query only the content. Buttons send the study ("+J1") and
 * delete ("+J2") orders, and a code scanned in CaptureActivity is sent as "+J3". Finish sends the
 * content, stores the name locally, and returns it with result code 100. didReceiveData parses the
 * replies on the UI thread.
 */
package com.system.xnine.devicemodel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

import zxing.CaptureActivity;

public class ModifyDefenseAreaActivity extends BaseActivity {
	private final static String TAG = "ModifyDefenseAreaActivity";

	private TextView vTitle;
	private ImageView vBack;
	private ImageView vFinish;
	private EditText vAreaNameView;
	private EditText vAreaContentView;
	private ImageView vAreaNameClean;
	private ImageView vAreaContentClean;
	private ImageView vAdd;
	private Button vStudy;
	private Button vDelete;
	private ImageView vToggleOff;
	private RelativeLayout vDelayLayout;
	private View vDelayTopLine;
	private View vLastLine;

	private String mAreaName;
	/**
	 * Mirrors the toggle image; it is flipped locally on tap and sent to the device only for
	 * indexes 9–24.
	 */
	private boolean mToggleOn = true;
	private final static int RESULT_CODE = 100;
	private final static int REQUEST_CODE = 200;
	/**
	 * Replaced by the intent extra in initIntent; the many parseInt calls expect a decimal string
	 * such as "05".
	 */
	private String mIndex = "00";

	public ModifyDefenseAreaActivity() {
		super(R.layout.xnine_activity_device_setting_modify_defensearea);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vTitle = findView(R.id.defense_area_title);
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vAreaNameView = findView(R.id.area_name);
		vAreaContentView = findView(R.id.xnine_content_input);
		vAreaNameClean = findView(R.id.xnine_appliance_controller_dialog_input_clean);
		vAreaContentClean = findView(R.id.xnine_content_input_clean);

		vToggleOff = findView(R.id.modify_defense_area_delay_toggle_off);
		vAdd = findView(R.id.modify_defense_area_add);
		vStudy = findView(R.id.modify_defense_area_study);
		vDelete = findView(R.id.modify_defense_area_delete);
		vDelayLayout = findView(R.id.modify_defense_area_delay_layout);
		vDelayTopLine = findView(R.id.modify_device_name_title_line_third);
		vLastLine = findView(R.id.last_line);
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
					// Example: index "12" with content "abc" gives "+L12abc#", and with empty
					// content gives "+L12#".
					String instr = "+L" + mIndex + (TextUtils.isEmpty(vAreaContentView.getText()) ? "#" : (vAreaContentView.getText().toString() + "#"));
					DeviceManager.instance().sendOrder("set_host_data", instr);
					// parseInt drops leading zeros, so index "05" is stored under the MAC address
					// followed by "area5".
					ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "area" + Integer.parseInt(mIndex), vAreaNameView.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("defense_area_name", vAreaNameView.getText().toString());
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
		});
		vAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyDefenseAreaActivity.this, CaptureActivity.class);
				intent.putExtra("areaname", mIndex);
				intent.putExtra("isadddevice", false);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		vStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceManager.instance().sendOrder("set_host_data", "+J1" + mIndex);
			}
		});
		vDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceManager.instance().sendOrder("set_host_data", "+J2" + mIndex);
			}
		});
		vToggleOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToggleOn) {
					mToggleOn = false;
					vToggleOff.setImageResource(R.drawable.xnine_device_setting_modify_defense_area_toggle_off);
				} else {
					mToggleOn = true;
					vToggleOff.setImageResource(R.drawable.xnine_device_setting_modify_defense_area_toggle_on);
				}
				// Example: index "12" turned on sends "+K121"; outside 9–24 only the image
				// changes.
				int index = Integer.parseInt(mIndex);
				if (index >= 9 && index <= 24) {
					DeviceManager.instance().sendOrder("set_host_data", "+K" + mIndex + (mToggleOn ? "1" : "0"));
				}
			}
		});
		vAreaNameClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vAreaNameView.setText("");
			}
		});
		vAreaContentClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vAreaContentView.setText("");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data from the scan, whatever its result code, sends "+J3" plus the
		// index plus the scanned code. The dialog shown here is dismissed when the next reply
		// arrives.
		if (requestCode == REQUEST_CODE && data != null) {
			showDialog();
			DeviceManager.instance().sendOrder("set_host_data", "+J3" + mIndex + data.getStringExtra("code"));
		}
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		// Every reply closes the dialog, including one with a null dataMap.
		dismissDialogOnMainThread();
		if (dataMap != null) {
			final String status = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + status);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For indexes 9–24 the combined "+K?+L" query comes back as one string, so
					// setLineAndContent splits it; other indexes can receive the toggle and
					// content replies separately.
					if ((Integer.parseInt(mIndex) >= 9 && Integer.parseInt(mIndex) <= 24)) {
						if (status.startsWith("+K?")) {
							setLineAndContent(status);
						}
					} else {
						if (status.startsWith("+K?")) {
							setLine(status);
						}
						if (status.startsWith("+L" + mIndex + "?")) {
							setContent(status);
						}
					}
					// Study replies are handled for every index.
					if (status.startsWith("+J1")) {
						study(status);
					}
				}
			});

		}
	}

	@Override
	protected void init() {
		super.init();
		initIntent();
		// initIntent must run first because initBaojing and initView both read mIndex.
		initBaojing();
		initView();
	}

	private void study(String status) {
		if (status.startsWith("+J1OK")) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_defense_area_modify_study_success);
		} else if (status.startsWith("+J1NO")) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_defense_area_modify_study_fail);
		}
	}

	private void setContent(String status) {
		// Skips the five-character "+Lnn?" prefix and decodes the rest. Example: "+L12?xyz" passes
		// "xyz" to EncodeUtil.decUnicodeStr.
		String tmp = EncodeUtil.decUnicodeStr(status.substring(5, status.length()));
		vAreaContentView.setText(tmp);
	}

	private void initView() {
		// Area "00" cannot be renamed or given content.
		if (TextUtils.equals(mIndex, "00")) {
			vAreaNameView.setEnabled(false);
			vAreaNameClean.setVisibility(View.GONE);
			vAreaContentView.setEnabled(false);
			vAreaContentClean.setVisibility(View.GONE);
		}
	}

	private void setLine(String status) {
		int index = Integer.parseInt(mIndex);
		if (index >= 9 && index <= 24) {
			if (status.startsWith("+K?")) {
				// The "+K?" reply has one digit per area, starting with area 9 at position 3.
				// Example: index 12 gives offset 3, so the digit read is at position 6, and "0"
				// there means off.
				int offset = index - 9;
				if (TextUtils.equals(status.substring(offset + 3, offset + 3 + 1), "0")) {
					mToggleOn = false;
					vToggleOff.setImageResource(R.drawable.xnine_device_setting_modify_defense_area_toggle_off);
				} else {
					mToggleOn = true;
					vToggleOff.setImageResource(R.drawable.xnine_device_setting_modify_defense_area_toggle_on);
				}
			}
		}
	}

	private void setLineAndContent(String status) {
		if (status.startsWith("+K?")) {
			// Splitting on "+" leaves an empty first element. Example: "+K?0101+L12?abc" gives "",
			// "K?0101" and "L12?abc", and the "+" is added back before parsing each part.
			String[] results = status.split("\\+");
			String oneStr = results[1];
			String twoStr = results[2];
			if (oneStr.startsWith("K?")) {
				setLine("+" + oneStr);
			}
			if (twoStr.startsWith("L" + mIndex)) {
				setContent("+" + twoStr);
			}
		}
	}

	private void initIntent() {
		mAreaName = getIntent().getStringExtra("defense_area_name");
		mIndex = getIntent().getStringExtra("index");
		vTitle.setText(mAreaName);
		vAreaNameView.setText(mAreaName);
	}

	private boolean checkData() {
		// An empty name blocks saving and shows an alert, but empty content is allowed.
		if (TextUtils.isEmpty(vAreaNameView.getText().toString())) {
			UIUtil.showShortMessage(R.string.xnine_device_setting_defense_area_name_alert);
			return false;
		}
		return true;
	}

	private void initBaojing() {
		// If mIndex is not numeric, parseInt throws and the catch swallows it, so no query is sent
		// and the delay views keep their layout visibility.
		try {
			if (Integer.parseInt(mIndex) >= 9 && Integer.parseInt(mIndex) <= 24) {
				DeviceManager.instance().sendOrder("set_host_data", "+K?+L" + mIndex + "?");
				vDelayLayout.setVisibility(View.VISIBLE);
				vDelayTopLine.setVisibility(View.VISIBLE);
			} else {
				vDelayLayout.setVisibility(View.GONE);
				vDelayTopLine.setVisibility(View.GONE);
				// Area "00" has no content to query.
				if (!TextUtils.equals(mIndex, "00")) {
					DeviceManager.instance().sendOrder("set_host_data", "+L" + mIndex + "?");
				}
			}
		} catch (Throwable e) {
		}
	}
}
