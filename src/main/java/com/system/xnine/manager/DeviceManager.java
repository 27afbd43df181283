/*
 * Turns a key/value order into a device command and sends it over the Wi‑Fi SDK or, when Wi‑Fi
 * sending is switched off in stored configuration, as an SMS. sendOrder reads two stored toggles,
 * checks the network, picks the passed device or the application's current one, and passes the
 * value's bytes, encoded by XPGWifiBinary, to cWrite. cWrite wraps them in the JSON command the
 * device receives. A shared instance is reached through instance(), and isOnline reports status
 * and reconnects on the UI thread.
 */
package com.system.xnine.manager;

import android.app.Activity;

import com.google.gson.Gson;
import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.NetUtil;
import com.system.xnine.util.UIUtil;
import com.system.xnine.util.Util;
import com.xtremeprog.xpgconnect.XPGWifiBinary;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import org.json.JSONObject;

public class DeviceManager {
	
	private final static String TAG = "DeviceManager";
	private static DeviceManager instance = null;
	private Gson mGson;
	
	public DeviceManager() {
		mGson = new Gson();
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DeviceManager instance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }
	
	/**
	 * Builds, for example, {"cmd":1,"entity0":{"power":<encoded>}} for key "power". Any exception,
	 * including a null device, is caught and only logged, so callers get no failure signal.
	 */
	public void cWrite(XPGWifiDevice device, String key, Object value) {
		try {
			JSONObject wifiParam = new JSONObject();
			wifiParam.put("cmd", 1);
			JSONObject jsonparam = new JSONObject();
			jsonparam.put(key, value);
			wifiParam.put("entity0", jsonparam);
			device.write(wifiParam.toString());
			Logger.d(TAG, "order data:" + wifiParam.toString());
		} catch (Throwable e) {
			Logger.e(TAG, "cWrite error");
		}
	}
	
	public void sendOrder(String key, String value) {
		sendOrder(key, value, null);
	}
	
	public void sendOrder(String key, String value, XPGWifiDevice xpgWifiDevice) {
		// Both toggles default to true when unset, so Wi‑Fi wins unless it is explicitly disabled.
		// With both false, nothing is sent.
		boolean isWifiSend = ConfigurationManager.instance().getBoolean("wifi_toggle", true);
		boolean isGsmSend = ConfigurationManager.instance().getBoolean("gsm_toggle", true);
		
		if (isWifiSend) {
			if (!NetUtil.isAvailable()) {
				UIUtil.showShortMessage(R.string.common_network_unavailable);
			} else {
				// With no device passed, the current device is used; if that is also null the
				// order is dropped silently.
				if (xpgWifiDevice == null) {
					XPGWifiDevice device = XNineApplication.CURRENT_DEVICE;
					if (device != null) {
						cWrite(device, key, XPGWifiBinary.encode(value.getBytes()));
					}
				} else {
					cWrite(xpgWifiDevice, key, XPGWifiBinary.encode(value.getBytes()));
				}
			}
		} else if (isGsmSend) {
			// Fall back to sending the order by SMS: password followed by the order
			String gsmPhone = ConfigurationManager.instance().getString("gsm_num");
			String gsmPwd = ConfigurationManager.instance().getString("gsm_pwd");
			Util.composeSmsMessage(gsmPhone, gsmPwd + value);
		}
	}
	
	
	/**
	 * Nothing happens when activity is null. Otherwise the reconnect runs after the message
	 * whether the device is online or offline.
	 */
	public static void isOnline(Activity activity, XPGWifiDevice device, final boolean isOnline) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isOnline) {
						Logger.d(TAG, "device is online");
						UIUtil.showShortMessage(R.string.xnine_device_isonline);
					} else {
						Logger.d(TAG, "device is offline");
						UIUtil.showShortMessage(R.string.xnine_device_isoffline);
					}
					
					DeviceUtil.reconnect();
				}
			});
		}
	}
	
}
