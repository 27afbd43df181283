/*
 * Shows nine switchable lines of the current device, lines one to eight plus a "no" line, each
 * with an editable name and an on/off toggle. Tapping a toggle flips its flag, redraws its image
 * and sends a "+C" command through DeviceManager. init sends "+C?" to ask for every line's state;
 * the reply reaches didReceiveData, which hands it to setLine to rewrite all nine flags and images
 * on the UI thread. Names are read from and saved to ConfigurationManager under keys built from
 * the current device's MAC address and a line word, so each device keeps its own names.
 */
package com.system.xnine.main;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.system.xnine.widget.ModifyApplianceNameDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The screen's layout is given to BaseActivity through the constructor, and the overridden hooks
 * fill in views, listeners, startup work and incoming device data.
 */
public class ApplianceControllerActivity extends BaseActivity {

	private static final String TAG = "ApplianceControllerActivity";
	
	private ImageView vBack;
	/**
	 * Three parallel sets of nine views: the name label, the edit button and the toggle image of
	 * each line, matched by the word in their names.
	 */
	private TextView vRoadOne, vRoadTwo, vRoadThree, vRoadFour, vRoadFive, vRoadSix, vRoadSeven, vRoadEight, vRoadNo;
	private ImageView vEditOne, vEditTwo, vEditThree, vEditFour, vEditFive, vEditSix, vEditSeven, vEditEight, vEditNo;
	private ImageView vToggleOne, vToggleTwo, vToggleThree, vToggleFour, vToggleFive, vToggleSix, vToggleSeven, vToggleEight, vToggleNo; 
	
	/**
	 * Kept as a field because the dismiss listener in showNameDialog reads the entered name back
	 * from it; each edit tap replaces it with a new dialog.
	 */
	private ModifyApplianceNameDialog mDialog;
	
 	/** false表示off，true表示on */
	private boolean mIsOnOne = true;
	/**
	 * Every flag starts true, so a tap made before any status reply has arrived sends an "off"
	 * command for that line.
	 */
	private boolean mIsOnTwo = true;
	private boolean mIsOnThree = true;
	private boolean mIsOnFour = true;
	private boolean mIsOnFive = true;
	private boolean mIsOnSix = true;
	private boolean mIsOnSeven = true;
	private boolean mIsOnEight = true;
	private boolean mIsOnNo = true;
	
	
	/**
	 * Only passes the layout resource to BaseActivity.
	 */
	public ApplianceControllerActivity() {
		super(R.layout.xnine_activity_appliance_controller);
	}
	
	@Override
	protected void findViews() {
		// The device listener is registered only when a current device exists; without one this
		// screen gets no data callbacks.
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		
		vBack = findView(R.id.actionBar_imageView_backBtn);
		
		vRoadOne = findView(R.id.xnine_appliance_controller_line_one);
		vRoadTwo = findView(R.id.xnine_appliance_controller_line_two);
		vRoadThree = findView(R.id.xnine_appliance_controller_line_three);
		vRoadFour = findView(R.id.xnine_appliance_controller_line_four);
		vRoadFive = findView(R.id.xnine_appliance_controller_line_five);
		vRoadSix = findView(R.id.xnine_appliance_controller_line_six);
		vRoadSeven = findView(R.id.xnine_appliance_controller_line_seven);
		vRoadEight = findView(R.id.xnine_appliance_controller_line_eight);
		vRoadNo = findView(R.id.xnine_appliance_controller_line_no);
		
		vEditOne = findView(R.id.xnine_appliance_controller_line_one_edit);
		vEditTwo = findView(R.id.xnine_appliance_controller_line_two_edit);
		vEditThree = findView(R.id.xnine_appliance_controller_line_three_edit);
		vEditFour = findView(R.id.xnine_appliance_controller_line_four_edit);
		vEditFive = findView(R.id.xnine_appliance_controller_line_five_edit);
		vEditSix = findView(R.id.xnine_appliance_controller_line_six_edit);
		vEditSeven = findView(R.id.xnine_appliance_controller_line_seven_edit);
		vEditEight = findView(R.id.xnine_appliance_controller_line_eight_edit);
		vEditNo = findView(R.id.xnine_appliance_controller_line_no_edit);
		
		vToggleOne = findView(R.id.xnine_appliance_controller_line_one_toggle);
		vToggleTwo = findView(R.id.xnine_appliance_controller_line_two_toggle);
		vToggleThree = findView(R.id.xnine_appliance_controller_line_three_toggle);
		vToggleFour = findView(R.id.xnine_appliance_controller_line_four_toggle);
		vToggleFive = findView(R.id.xnine_appliance_controller_line_five_toggle);
		vToggleSix = findView(R.id.xnine_appliance_controller_line_six_toggle);
		vToggleSeven = findView(R.id.xnine_appliance_controller_line_seven_toggle);
		vToggleEight = findView(R.id.xnine_appliance_controller_line_eight_toggle);
		vToggleNo = findView(R.id.xnine_appliance_controller_line_no_toggle);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 1 to the caller, the same as the system back key in
				// onBackPressed.
				setResult(1);
				finish();
			}
		});
		
		vEditOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the edit button itself, whose id setName later uses to pick the label and
				// storage key, plus the label's current text to prefill the dialog.
				showNameDialog(vEditOne, vRoadOne.getText().toString());
			}
		});
		
		vEditTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditTwo, vRoadTwo.getText().toString());
			}
		});
		
		vEditThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditThree, vRoadThree.getText().toString());
			}
		});
		
		vEditFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditFour, vRoadFour.getText().toString());
			}
		});
		
		vEditFive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditFive, vRoadFive.getText().toString());
			}
		});
		
		vEditSix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditSix, vRoadSix.getText().toString());
			}
		});
		
		vEditSeven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditSeven, vRoadSeven.getText().toString());
			}
		});
		
		vEditEight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditEight, vRoadEight.getText().toString());
			}
		});
		
		vEditNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(vEditNo, vRoadNo.getText().toString());
			}
		});
		
		vToggleOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag and image change right away, before the host answers; a later "+C?"
				// reply overwrites them through setLine.
				if (mIsOnOne) {
					mIsOnOne = false;
				} else {
					mIsOnOne = true;
				}
				setToggle(vToggleOne, mIsOnOne);
				// The command is "+C0", the line digit and "1" or "0". For example, turning line
				// one off sends "+C010" and turning it back on sends "+C011".
				DeviceManager.instance().sendOrder("set_host_data", "+C01" + (mIsOnOne ? "1" : "0"));
			}
		});
		
		vToggleTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnTwo) {
					mIsOnTwo = false;
				} else {
					mIsOnTwo = true;
				}
				setToggle(vToggleTwo, mIsOnTwo);
				// Line two follows the same pattern with digit 2, for example "+C020" for off.
				DeviceManager.instance().sendOrder("set_host_data", "+C02" + (mIsOnTwo ? "1" : "0"));
			}
		});
		
		vToggleThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnThree) {
					mIsOnThree = false;
				} else {
					mIsOnThree = true;
				}
				setToggle(vToggleThree, mIsOnThree);
				DeviceManager.instance().sendOrder("set_host_data", "+C03" + (mIsOnThree ? "1" : "0"));
			}
		});
		
		vToggleFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnFour) {
					mIsOnFour = false;
				} else {
					mIsOnFour = true;
				}
				setToggle(vToggleFour, mIsOnFour);
				DeviceManager.instance().sendOrder("set_host_data", "+C04" + (mIsOnFour ? "1" : "0"));
			}
		});
		
		vToggleFive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnFive) {
					mIsOnFive = false;
				} else {
					mIsOnFive = true;
				}
				setToggle(vToggleFive, mIsOnFive);
				// Line five uses digit 5, so the command is "+C051" for on or "+C050" for off.
				DeviceManager.instance().sendOrder("set_host_data", "+C05" + (mIsOnFive ? "1" : "0"));
			}
		});
		
		vToggleSix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnSix) {
					mIsOnSix = false;
				} else {
					mIsOnSix = true;
				}
				setToggle(vToggleSix, mIsOnSix);
				DeviceManager.instance().sendOrder("set_host_data", "+C06" + (mIsOnSix ? "1" : "0"));
			}
		});
		
		vToggleSeven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnSeven) {
					mIsOnSeven = false;
				} else {
					mIsOnSeven = true;
				}
				setToggle(vToggleSeven, mIsOnSeven);
				DeviceManager.instance().sendOrder("set_host_data", "+C07" + (mIsOnSeven ? "1" : "0"));
			}
		});
		
		vToggleEight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnEight) {
					mIsOnEight = false;
				} else {
					mIsOnEight = true;
				}
				setToggle(vToggleEight, mIsOnEight);
				// Line eight uses digit 8, so the command is "+C081" for on or "+C080" for off.
				DeviceManager.instance().sendOrder("set_host_data", "+C08" + (mIsOnEight ? "1" : "0"));
			}
		});
		
		vToggleNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsOnNo) {
					mIsOnNo = false;
				} else {
					mIsOnNo = true;
				}
				setToggle(vToggleNo, mIsOnNo);
				// The "no" line uses digit 0, so it sends "+C001" for on or "+C000" for off.
				DeviceManager.instance().sendOrder("set_host_data", "+C00" + (mIsOnNo ? "1" : "0"));
			}
		});
	}
	
	@Override
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		
		// Runs on every data callback before the map is checked, even when dataMap is null.
		dismissDialogOnMainThread();
		
		if (null != dataMap) {
			// EncodeUtil turns the data map into a text instruction. Three forms are handled: a
			// "+C?" status line, "SUCCEED" and "ERROR"; any other text is only logged.
			String instr = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + instr);
			
			if (instr.startsWith("+C?")) {
				// setLine switches to the UI thread itself, since this callback is not assumed to
				// run there.
				setLine(instr);
			} else if (TextUtils.equals(instr, "SUCCEED")) {
				// The success and failure messages are posted through the main thread for the same
				// reason.
				showMsgOnMainThread(getString(R.string.xnine_controller_success));
			} else if (TextUtils.equals(instr, "ERROR")) {
				showMsgOnMainThread(getString(R.string.xnine_controller_fail));
			}
		}
	}
	
	/** Asks the host for the state of all lines. */
	private void initLine() {
		// The reply is not returned here; it arrives later in didReceiveData.
		DeviceManager.instance().sendOrder("set_host_data", "+C?");
	}
	
	/**
	 * Each label shows the name stored under the MAC address plus its line word, for example the
	 * address followed by "three", or falls back to the line's default string resource when
	 * nothing is stored. It needs XNineApplication.CURRENT_DEVICE to be set.
	 */
	private void initName() {
		vRoadOne.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "one", 
						getString(R.string.xnine_appliance_controller_line_one)));
		vRoadTwo.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "two", 
						getString(R.string.xnine_appliance_controller_line_two)));
		vRoadThree.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "three", 
						getString(R.string.xnine_appliance_controller_line_three)));
		vRoadFour.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "four", 
						getString(R.string.xnine_appliance_controller_line_four)));
		vRoadFive.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "five", 
						getString(R.string.xnine_appliance_controller_line_five)));
		vRoadSix.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "six", 
						getString(R.string.xnine_appliance_controller_line_six)));
		vRoadSeven.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "seven", 
						getString(R.string.xnine_appliance_controller_line_seven)));
		vRoadEight.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "eight", 
						getString(R.string.xnine_appliance_controller_line_eight)));
		vRoadNo.setText(ConfigurationManager.instance().
				getString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "no", 
						getString(R.string.xnine_appliance_controller_line_no)));
	}
	
	/** Index 3 holds the "no" line, indices 4 to 11 lines one to eight. */
	private void setLine(final String status) {
		// The flags and toggle images are changed only inside this Runnable on the UI thread,
		// where the click handlers also change them.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The status must have at least twelve characters. For example "+C?100000001"
				// gives "no" on (index 3 is '1'), lines one to seven off and line eight on (index
				// 11 is '1'). Any character other than "0" counts as on.
				if (status.startsWith("+C?")) {
					
					if (TextUtils.equals(status.substring(4, 5), "0")) {
						mIsOnOne = false;
					} else {
						mIsOnOne = true;
					}
					
					if (TextUtils.equals(status.substring(5, 6), "0")) {
						mIsOnTwo = false;
					} else {
						mIsOnTwo = true;
					}
					
					if (TextUtils.equals(status.substring(6, 7), "0")) {
						mIsOnThree = false;
					} else {
						mIsOnThree = true;
					}
					
					if (TextUtils.equals(status.substring(7, 8), "0")) {
						mIsOnFour = false;
					} else {
						mIsOnFour = true;
					}
					
					if (TextUtils.equals(status.substring(8, 9), "0")) {
						mIsOnFive = false;
					} else {
						mIsOnFive = true;
					}
					
					if (TextUtils.equals(status.substring(9, 10), "0")) {
						mIsOnSix = false;
					} else {
						mIsOnSix = true;
					}
					
					if (TextUtils.equals(status.substring(10, 11), "0")) {
						mIsOnSeven = false;
					} else {
						mIsOnSeven = true;
					}
					
					if (TextUtils.equals(status.substring(11, 12), "0")) {
						mIsOnEight = false;
					} else {
						mIsOnEight = true;
					}
					
					// The "no" line is parsed last even though its digit comes first in the
					// string; this order does not change the result.
					if (TextUtils.equals(status.substring(3, 4), "0")) {
						mIsOnNo = false;
					} else {
						mIsOnNo = true;
					}
					
					// All nine images are redrawn from the new flags, not just the lines that
					// changed.
					setToggle(vToggleOne, mIsOnOne);
					setToggle(vToggleTwo, mIsOnTwo);
					setToggle(vToggleThree, mIsOnThree);
					setToggle(vToggleFour, mIsOnFour);
					setToggle(vToggleFive, mIsOnFive);
					setToggle(vToggleSix, mIsOnSix);
					setToggle(vToggleSeven, mIsOnSeven);
					setToggle(vToggleEight, mIsOnEight);
					setToggle(vToggleNo, mIsOnNo);
				}
			}
		});
	}

	@Override
	protected void init() {
		// The base class setup runs first. Then the status query is sent, and the names are filled
		// while the reply is still pending.
		super.init();
		initToggle();
		initLine();
		initName();
	}
	
	private void showNameDialog(final View v, String name) {
		// A fresh dialog is built for every edit tap.
		mDialog = new ModifyApplianceNameDialog(this);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// An empty entry only shows an alert and keeps the old name; nothing is stored.
				if (TextUtils.isEmpty(mDialog.getName())) {
					UIUtil.showShortMessage(R.string.xnine_appliance_controller_alert);
				} else {
					// A non-empty entry is shown in the label and saved for the current device.
					setName(v, mDialog.getName());
				}
			}
		});
		mDialog.show();
		// The current name is put into the dialog after show(), so the dialog opens holding the
		// label's text.
		mDialog.setName(name);
	}
	
	private void setName(View v, String name) {
		// The edit button's id selects which label to update and which key to write. The key uses
		// the same word that initName reads, so the name is there when the screen is opened again.
		switch (v.getId()) {
		case R.id.xnine_appliance_controller_line_one_edit:
			vRoadOne.setText(name);
			// The key is the current device's MAC address plus "one", which keeps names apart
			// between devices.
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "one", name);
			break;
		case R.id.xnine_appliance_controller_line_two_edit:
			vRoadTwo.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "two", name);
			break;
			
		case R.id.xnine_appliance_controller_line_three_edit:
			vRoadThree.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "three", name);
			break;
			
		case R.id.xnine_appliance_controller_line_four_edit:
			vRoadFour.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "four", name);
			break;
			
		case R.id.xnine_appliance_controller_line_five_edit:
			vRoadFive.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "five", name);
			break;
			
		case R.id.xnine_appliance_controller_line_six_edit:
			vRoadSix.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "six", name);
			break;
			
		case R.id.xnine_appliance_controller_line_seven_edit:
			vRoadSeven.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "seven", name);
			break;
			
		case R.id.xnine_appliance_controller_line_eight_edit:
			vRoadEight.setText(name);
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "eight", name);
			break;
			
		case R.id.xnine_appliance_controller_line_no_edit:
			vRoadNo.setText(name);
			// The "no" line is stored under the MAC address plus "no", the key initName reads for
			// vRoadNo.
			ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress() + "no", name);
			break;

		// Ids that are not one of the nine edit buttons are ignored.
		default:
			break;
		}
	}
	
	private void initToggle() {
		
	}
	
	/**
	 * Only the drawable changes to reflect isOn; the caller must set the matching flag and, for a
	 * tap, send the command.
	 */
	private void setToggle(ImageView toggle, boolean isOn) {
		toggle.setImageResource(isOn ? R.drawable.xnine_device_setting_wifi_set_toggle_on : R.drawable.xnine_device_setting_wifi_set_toggle_off);
	}

	@Override
	public void onBackPressed() {
		// Returns result code 1 like the back button in the action bar, so both ways of leaving
		// give the caller the same result.
		setResult(1);
		finish();
	}

}
