/*
 * Handles broadcasts from the JPush SDK. When a registration ID arrives, it stores the ID under
 * "bind_channel_id". If a user token exists, it also sets the ID as the JPush alias and, once that
 * succeeds, uploads device info with the token. When a notification arrives, it shows its alert
 * text in a system-level DeviceStateAlertDialog and wakes the screen. Opening a notification calls
 * PushReceiver.seeRecord. Custom messages and other actions are only logged.
 */
package com.system.xnine.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.push.PushReceiver;
import com.system.xnine.request.SendInfosService;
import com.system.xnine.util.Logger;
import com.system.xnine.widget.DeviceStateAlertDialog;

import java.util.Set;

public class JPushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.d(TAG, "JPush用户注册成功" + ",channel id:" + regId);
            // The ID is stored before the token check, so it is kept even when no user is logged
            // in yet.
            ConfigurationManager.instance().setString("bind_channel_id", regId);
            // Any Throwable from the token lookup or the alias call is caught and ignored, so
            // registration handling simply ends on error.
            try {
            	if(!TextUtils.isEmpty(ConfigManager.getUser().getToken())&&!TextUtils.isEmpty(regId)){
            		Logger.d(TAG, "setAliasAndTags start");
            		// The registration ID itself becomes the alias, with no tags; the result
            		// arrives later through the callback.
            		JPushInterface.setAliasAndTags(XNineApplication.getContext(), regId, null, new TagAliasCallback(){

						@Override
						public void gotResult(int responseCode, String alias, Set<String> tags) {
							Logger.d(TAG, "setAliasAndTags gotResult arg0: " + responseCode);
							// Device info is sent only once the alias was set (response code 0);
							// the token is read again at this moment rather than reused from the
							// check above.
							if (responseCode == 0){
								// Both handlers only call through to the defaults, so the outcome
								// of the upload is not acted on here.
								SendInfosService.sendDeviceInfos(context, ConfigManager.getUser().getToken(), regId, new AsyncHttpResponseHandler(){

									@Override
									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
									}}, true);
							}
						}});
            	}
			} catch (Throwable e) {
			}
            
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	Logger.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	Logger.d(TAG, "接受到推送下来的通知");
        	arrival(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	Logger.d(TAG, "用户点击打开了通知");
        	PushReceiver.seeRecord();
        } else {
        	Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
	}

	/**
	 * Shows the notification alert only while the "is_logout" flag is false. The flag defaults to
	 * true, so nothing is shown if it was never written.
	 */
	private void arrival(Context context, Bundle bundle){
		final String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
						boolean isLogout = ConfigurationManager.instance().getBoolean("is_logout", true);
						if(!isLogout) {
							final DeviceStateAlertDialog dialog = DeviceStateAlertDialog.getInstance(XNineApplication.getContext(),
									XNineApplication.getContext().getString(R.string.app_name),
									msg,
									XNineApplication.getContext().getString(R.string.xnine_alert_dialog_ok),
									XNineApplication.getContext().getString(R.string.xnine_alert_dialog_cancel));
							dialog.setOkBtnClicklistener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									//查看记录
									PushReceiver.seeRecord();								}
							});
							dialog.setCancelBtnClicklistener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							// TYPE_SYSTEM_ALERT lets this window appear without an activity, which
							// is needed because it is built from the application context inside a
							// receiver.
							dialog.getWindow().setType(
											WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							PowerManager pm = (PowerManager) XNineApplication.getContext()
									.getSystemService(Context.POWER_SERVICE);
							// ACQUIRE_CAUSES_WAKEUP makes acquiring this lock turn the screen on,
							// at the dim level.
							final PowerManager.WakeLock mWakeLock = pm.newWakeLock(
									PowerManager.SCREEN_DIM_WAKE_LOCK
											| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
							// The acquire runs 700 ms later on a Handler for the current thread.
							// The timed acquire holds the lock for at most 10 * 1000 = 10000 ms,
							// after which it releases itself.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//点亮屏幕
									mWakeLock.acquire(10 * 1000);
								}
							}, 700);
							// These flags let the dialog show above the lock screen and dismiss a
							// keyguard that is not secure.
							dialog.getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
											| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);// 解锁
							// A dialog that is already showing is not shown again; setContent
							// below still replaces its text with this alert.
							if (!dialog.isShowing())
								dialog.show();
							// Errors from updating the text are ignored, and the dialog keeps the
							// text it was built with.
							try  
					        {  
								dialog.setContent(msg);
					          }  
					        catch(Throwable  t){  
					          } 	
						}
}
}
