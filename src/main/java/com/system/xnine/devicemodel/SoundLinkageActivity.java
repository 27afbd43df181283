/*
 * Lets the user pick an area from a resource list and turn two sound flags, internal and WiFi, on
 * or off for that area. Choosing an area stores its text in finalAreaNum and sends the "+I?"
 * query. didReceiveData routes replies starting with "+I?" to setSound, which reads that area's
 * two flags at fixed offsets and redraws the toggles on the UI thread. The finish button sends
 * both flags for the current area as one "set_host_data" order and closes the screen.
 */
package com.system.xnine.devicemodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class SoundLinkageActivity extends BaseActivity {

	private static final String TAG = "SoundLinkageActivity";
	private ImageView vBack;
	private ImageView vFinish;
	private ImageView vInternalSound;
	private ImageView vWifiSound;

	private Spinner vAreaListSpinner;
	
	/**
	 * Both flags start true until a query reply or a click changes them.
	 */
	private boolean mIsInternalSound = true;
	private boolean mIsWifiSound = true;
	/**
	 * Text of the selected entry from R.array.sound_area_list; setSound parses it as an integer,
	 * and the save order embeds it unchanged.
	 */
	private String finalAreaNum;

	public SoundLinkageActivity() {
		super(R.layout.xnine_activity_device_setting_sound_linkage);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vInternalSound = findView(R.id.sound_linkage_inside_sound_toggle);
		vWifiSound = findView(R.id.sound_linkage_wifi_sound_toggle);
		vAreaListSpinner = findView(R.id.sound_area_list);
	}

	@Override
	protected void init() {
		super.init();
		// setAreaList runs first so that finalAreaNum holds the first entry before the initial
		// query and any save.
		setAreaList();
		initSound();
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
					
					// Each block is "+I", the area, 1 for internal or 2 for WiFi, then 1 for on or
					// 0 for off; area "3" with internal on and WiFi off gives "+I311+I320".
					String sound = "";
					if(mIsInternalSound){
						sound = "+I" + finalAreaNum + "11";
					}else{
						sound = "+I" + finalAreaNum + "10";
					}
					
					if(mIsWifiSound){
						sound = sound + "+I" + finalAreaNum + "21";
					}else{
						sound = sound + "+I" + finalAreaNum + "20";
					}
		
					DeviceManager.instance().sendOrder("set_host_data", sound);

					finish();
				}

			}
		});

		vInternalSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsInternalSound) {
					mIsInternalSound = false;
				} else {
					mIsInternalSound = true;
				}

				setInternalSound(mIsInternalSound);
			}
		});

		vWifiSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsWifiSound) {
					mIsWifiSound = false;
				} else {
					mIsWifiSound = true;
				}

				setWifiSound(mIsWifiSound);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setAreaList() {
		final String[] areaList = getResources().getStringArray(
				R.array.sound_area_list);
		
		finalAreaNum = areaList[0];

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, areaList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vAreaListSpinner.setAdapter(adapter);
		vAreaListSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each new selection queries again so the toggles show that area's stored
						// flags instead of the previous area's.
						finalAreaNum = areaList[position];
						initSound();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
	}
	
	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		dismissDialogOnMainThread();
		if (dataMap != null) {
			String status = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + status);
			// Save results only show a message; any other status is parsed only when it starts
			// with "+I?".
			if (TextUtils.equals(status, "SUCCEED")) {
				showMsgOnMainThread(getString(R.string.common_save_success));
			}else if (TextUtils.equals(status, "ERROR")) {
				showMsgOnMainThread(getString(R.string.common_save_fail));
			}else if(status.startsWith("+I?")){
				setSound(status);
			}
		}
	}

	private void initToggle() {

	}

	private void setInternalSound(boolean isOn) {
		if (isOn) {
			vInternalSound
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vInternalSound
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private void setWifiSound(boolean isOn) {
		if (isOn) {
			vWifiSound
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
		} else {
			vWifiSound
					.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
		}
	}

	private boolean checkData() {
		
		return true;
	}
	
	private void initSound(){
		DeviceManager.instance().sendOrder("set_host_data", "+I?");
	}
	
	private void setSound(final String status) {
		// Posted to the UI thread because it writes views and the flag fields that the click
		// handlers read.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The area number is an offset into the reply: internal flags follow the
					// 3-character "+I?" prefix and WiFi flags start at index 32, so area 3 reads
					// characters 6 and 35, and only an exact "0" means off. A non-numeric area or
					// a reply too short for substring ends in the catch, which logs and leaves the
					// toggles unchanged.
					int tmpAreaNum = Integer.parseInt(finalAreaNum);
					// pick the selected area's flag from each block of the reply
					
					if(TextUtils.equals(status.substring(3+tmpAreaNum, 3+tmpAreaNum+1), "0")){
						mIsInternalSound = false;
					}else{
						mIsInternalSound = true;
					}
					
					if(TextUtils.equals(status.substring(32+tmpAreaNum, 32+tmpAreaNum+1), "0")){
						mIsWifiSound = false;
					}else{
						mIsWifiSound = true;
					}
					
					setInternalSound(mIsInternalSound);
					setWifiSound(mIsWifiSound);
					
				}catch(Throwable e){
					Logger.e(TAG, "setSound error");
				}
			}
		});
	}

}
