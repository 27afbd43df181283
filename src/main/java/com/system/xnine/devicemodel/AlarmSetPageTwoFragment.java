/*
 * Shows the second page of alarm-setting tiles. Two tiles open other screens, and one sends an
 * order to the current device after the user confirms. onCreate installs a listener on
 * XNineApplication.CURRENT_DEVICE that passes each packet to BaseActivity.common and shows a
 * success message when the decoded code is "SUCCEED"; onResume installs the same listener again.
 * The tiles are wired in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.system.xnine.devicemodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.widget.DoubleDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class AlarmSetPageTwoFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "AlarmSetPageTwoFragment";
	private LayoutInflater mInflater;
	private LinearLayout left_1,left_2,right_1;
	/**
	 * Kept so onResume can install the same listener again. It stays null when no device was
	 * current in onCreate, and then onResume installs nothing.
	 */
	private XPGWifiDeviceListener mListener;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
		if(XNineApplication.CURRENT_DEVICE != null)
		XNineApplication.CURRENT_DEVICE.setListener(mListener = new XPGWifiDeviceListener(){
			@Override
			public void didReceiveData(XPGWifiDevice device,ConcurrentHashMap<String, Object> dataMap, int sn){
				// Runs the shared packet handling first, for every packet, before this page's own
				// check.
				BaseActivity.common(device, dataMap);
		        if (dataMap != null) 
		        {
		        	String instr = EncodeUtil.getCode(dataMap);
		            Logger.d(TAG, "instr:"+instr);
		            // Any "SUCCEED" reply that arrives while this listener is installed shows the
		            // message, not only the reply to the order sent from this page.
		            if(!TextUtils.isEmpty(instr) && (TextUtils.equals(instr, "SUCCEED"))){
		            	AlarmSetPageTwoFragment.this.showMsgOnMainThread(mActivity.getString(R.string.common_reset_success));
		            }
		        }
		    }
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on return from a screen that set its own listener.
		if(XNineApplication.CURRENT_DEVICE != null && mListener != null)
		XNineApplication.CURRENT_DEVICE.setListener(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page2_item_layout, container, false);
	}
	private void initView() {
		left_1 = getView().findViewById(R.id.left_1);
		left_2 = getView().findViewById(R.id.left_2);
		right_1 = getView().findViewById(R.id.right_1);
		left_1.setOnClickListener(this);
		left_2.setOnClickListener(this);
		right_1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) 
		{
			case R.id.left_1:
				intent.putExtra("redirect", 0);
				intent.setClass(getActivity(), UserPwdActivity.class);
				break;
			case R.id.left_2:
				{
					showDialog();
					final DoubleDialog dialog = new DoubleDialog(mActivity, getString(R.string.xnine_device_reset_alert), getString(R.string.xnine_device_reset_alert_sure), getString(R.string.xnine_device_reset_alert_cancel));
					// The order is sent only from the OK button's listener, after the dialog is
					// dismissed.
					dialog.setOkBtnClicklistener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							dialog.dismiss();
							DeviceManager.instance().sendOrder("set_host_data", "+P1");
						}
					});
					dialog.show();
				}
				// Returns instead of breaking, so the empty intent is not started for this tile.
				return;
			case R.id.right_1:
				intent.setClass(getActivity(), CIDManagerActivity.class);
				break;
			default:
				break;
			}
		startActivity(intent);
	}
}
