/*
 * Sends one-off push-registration and device-lookup calls through the loopj AsyncHttpClient,
 * outside the HttpManager path. Each call builds a fresh client, adds an application-id header and
 * passes results to the caller's response handler.
 */
package com.system.xnine.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInfosService {
	
	/**
	 *提交用户中断地址、设备ID、设备类型信息 isBind =ture 是注册，false是注销
	 */
	public static void sendDeviceInfos(Context context,String user_token,String cid,AsyncHttpResponseHandler handler,boolean isBind) {
		
		AsyncHttpClient client = new AsyncHttpClient();					
		client.addHeader("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID");
		// The user token header identifies the user for both binding and unbinding.
		client.addHeader("X-Gizwits-User-Token", user_token);
		
		// Binding posts a JSON body holding the client id and push type. Unbinding deletes the
		// client resource named by cid and sends no body.
		if (isBind) {			
			JSONObject jsonParams = new JSONObject();
			StringEntity entity = null;
			try {
				jsonParams.put("cid", cid);
				jsonParams.put("type", "jiguang-android");
				entity = new StringEntity(jsonParams.toString(), "UTF-8");
			} catch (Throwable e) {
			}
			client.post(context,
					"http://uspush.gizwits.com/gizwits_clound_push/push/clients", entity, "", handler);
		}else {			
			client.delete("http://uspush.gizwits.com/gizwits_clound_push/push/clients/" + cid, handler);
		}
			
	}
	
	public static void getDeviceInfos(Context context,String mac,AsyncHttpResponseHandler handler){
		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID");
		client.addHeader("Content-Type", "application/json");
		
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;
		try {
			// The body pairs a fixed product key with the device MAC.
			jsonParams.put("product_key", "YOUR_PRODUCT_KEY");			
			jsonParams.put("mac", mac);
			entity = new StringEntity(jsonParams.toString(), "UTF-8");
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		client.post(context,
				"http://api.gizwits.com/app/devicesseed/", entity, "",handler);
	}
}
