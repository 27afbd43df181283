/*
 * Lets the user read and change two two-digit delay values on the current device. init sends the
 * query "+G?+H?", the reply arrives in didReceiveData, and initArm copies the two values into the
 * inputs on the UI thread. The finish button validates both fields with checkData, sends them as
 * one "set_host_data" order and closes the screen. findViews installs the inherited deviceListener
 * on the current device.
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

public class ArmDelayActivity extends BaseActivity{

	private final static String TAG = "ArmDelayActivity";
	private ImageView vBack;
	private ImageView vFinish;
	private EditText vArmDelay;
	private EditText vCallPoliceDelay;
	
	public ArmDelayActivity() {
		super(R.layout.xnine_activity_device_setting_arm_delay);
	}

	@Override
	protected void findViews() {
		if(XNineApplication.CURRENT_DEVICE != null)XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vArmDelay = findView(R.id.arm_delay_input);
		vCallPoliceDelay = findView(R.id.call_police_delay);
	}
	@Override
	protected void didReceiveData(XPGWifiDevice device,ConcurrentHashMap<String, Object> dataMap, int sn){
		super.didReceiveData(device, dataMap, sn);
		if (dataMap != null) 
        {
        	String instr = EncodeUtil.getCode(dataMap);
            Logger.d(TAG, "instr:"+instr);
            // Every reply is also passed to initArm, which ignores any that do not start with
            // "+G?", such as "SUCCEED".
            if(TextUtils.equals(instr, "SUCCEED"))showMsgOnMainThread(getString(R.string.common_save_success));
        	initArm(instr);
        }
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
				if(checkData()){
					String armDelay = vArmDelay.getText().toString();
					String callPoliceDelay = vCallPoliceDelay.getText().toString();
					String intr = "";
					// Example: the fields "05" and "30" build the order "+G05+H30".
					intr += !TextUtils.isEmpty(armDelay) ? "+G"+armDelay : "";
					intr += !TextUtils.isEmpty(callPoliceDelay) ? "+H"+callPoliceDelay : "";
					DeviceManager.instance().sendOrder("set_host_data", intr);
					ArmDelayActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Shows a message and returns false at the first rule that fails. An empty field also fails
	 * its length check, so both fields must hold exactly two characters with a value of at most
	 * 59. For example, "5" fails the length test, "60" fails the range test, and "07" with "45"
	 * passes.
	 */
	private boolean checkData(){
		if(TextUtils.isEmpty(vArmDelay.getText()) && TextUtils.isEmpty(vCallPoliceDelay.getText())){
			UIUtil.showShortMessage(R.string.common_input_data);
		}else if(vArmDelay.getText().toString().length() != 2){
			UIUtil.showShortMessage(R.string.xnine_device_common_time_alert);
		}else if(vCallPoliceDelay.getText().toString().length() != 2){
			UIUtil.showShortMessage(R.string.xnine_device_common_time_alert);
		}else if(Integer.parseInt(vArmDelay.getText().toString()) > 59){
			UIUtil.showShortMessage(R.string.xnine_device_common_time_alert);
		}else if(Integer.parseInt(vCallPoliceDelay.getText().toString()) > 59){
			UIUtil.showShortMessage(R.string.xnine_device_common_time_alert);
		}else{
			return true;
		}
		return false;
	}
	
	@Override
	protected void init() {
		super.init();
		// The question-mark form asks the device for its current values; initArm parses the reply.
		DeviceManager.instance().sendOrder("set_host_data", "+G?+H?");
	}

	// fills the inputs from a "+G?xx+H?yy" device reply
	private void initArm(final String arm){
		// setText runs through runOnUiThread, so it happens on the UI thread whatever thread
		// delivered the reply.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Splitting "+G?05+H?30" on "+" gives "", "G?05" and "H?30". Indexes 1 and 2 hold
				// the two values, and substring(2) drops the "G?" and "H?" prefixes, leaving "05"
				// and "30".
				if(arm.startsWith("+G?")){
					String[] results = arm.split("\\+");
					String oneStr = results[1];
					String twoStr = results[2];
					if(oneStr.startsWith("G?")){
						vArmDelay.setText(oneStr.substring(2, oneStr.length()));
					}
					if(twoStr.startsWith("H?")){
						vCallPoliceDelay.setText(twoStr.substring(2, twoStr.length()));
					}
				}
			}
		});
	}
}
