/*
 * Resumes JPush delivery for the application context, but only when JPush reports it as stopped;
 * otherwise it does nothing.
 */
package com.system.xnine.push.jpush;

import cn.jpush.android.api.JPushInterface;

import com.system.xnine.XNineApplication;

public class PushUtil {
	public static void resumePush(){
		if(JPushInterface.isPushStopped(XNineApplication.getContext())){
			JPushInterface.resumePush(XNineApplication.getContext());
		}
	}
}
