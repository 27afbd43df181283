/*
 * Turns a "com.system.xnine.receiver.changestate" broadcast into a system-level alert dialog that
 * names the area, the detector and the state text. Its OK button leads to the records. If the app
 * is running and in front, it posts SeeRecordEvent; otherwise it starts SplashActivity in a fresh
 * task with "seerecord" set to true. When the screen is off, window flags turn it on and place the
 * dialog above the lock screen.
 */
package com.system.xnine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.main.SplashActivity;
import com.system.xnine.util.Logger;
import com.system.xnine.util.SystemUtil;
import com.system.xnine.widget.DeviceStateAlertDialog;

import de.greenrobot.event.EventBus;

public class DeviceStateReceiver extends BroadcastReceiver {

	private static final String TAG = "DeviceStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d(TAG, "DeviceStateReceiver onReceive");
		// Any other action is ignored apart from the log line above.
		if (TextUtils.equals("com.system.xnine.receiver.changestate", intent.getAction())) {
			intent.getStringExtra("devicename");
			final String areaname = intent.getStringExtra("areaname");
			final String tanceqiname = intent.getStringExtra("tanceqiname");
			final String contentStr = intent.getStringExtra("content");
			// Built from area, detector name and content.
			final String msg = XNineApplication.getContext().getString(R.string.xnine_push_fangqu) + areaname + " "+
					XNineApplication.getContext().getString(R.string.xnine_push_tanceqi) + tanceqiname+" "+contentStr;
			final DeviceStateAlertDialog dialog = DeviceStateAlertDialog.getInstance(context,
					context.getString(R.string.app_name),
					msg,
					context.getString(R.string.xnine_alert_dialog_ok),
					context.getString(R.string.xnine_alert_dialog_cancel));
			dialog.setOkBtnClicklistener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Any Throwable from the running checks or from starting the activity is
					// caught, leaving only the dismissed dialog.
					try {
						//App是否在运行
						if(SystemUtil.isAppRunning(XNineApplication.getContext())){
							//app是否处于前台
							if(SystemUtil.isTopActivity(XNineApplication.getContext())){
								// In the foreground case, the event goes to the EventBus default
								// instance and no activity is started.
								EventBus.getDefault().post(new SeeRecordEvent());
							}else{
								//app不在前台
								Intent seerecord = new Intent(context, SplashActivity.class);
								seerecord.putExtra("seerecord", true);
								// NEW_TASK is required to start an activity from a receiver
								// context. CLEAR_TASK drops the existing task, so SplashActivity
								// begins a new stack.
								seerecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(seerecord);
							}
						}else{
							//App未在运行
							Intent seerecord = new Intent(context, SplashActivity.class);
							seerecord.putExtra("seerecord", true);
							seerecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(seerecord);
						}
					} catch (Throwable e) {
					}
				}
			});
			dialog.setCancelBtnClicklistener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Window window = dialog.getWindow(); 
			// TYPE_SYSTEM_ALERT lets the dialog appear without a host activity, as it is shown
			// from a receiver.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
	        //点亮屏幕
			PowerManager pm=(PowerManager) XNineApplication.getContext().getSystemService(Context.POWER_SERVICE);
	        // The screen state is checked once, before the dialog is shown.
	        boolean isScreenOn = pm.isScreenOn();
	        // With the screen already on, this call adds none of these flags.
	        if(!isScreenOn){
	 	        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
	 	          | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	 	          | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	 	          | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
	 	          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	 	          | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	         }
	        // Shown only if not already open. The text is set afterwards either way, so the
	        // dialog shows the newest alert.
	        if (!dialog.isShowing())
				dialog.show();
			dialog.setContent(msg);
		}
	}
}
