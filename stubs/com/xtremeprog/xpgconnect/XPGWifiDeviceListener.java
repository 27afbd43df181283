package com.xtremeprog.xpgconnect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: the callbacks through which an XPGWifiDevice answers.
 * Every method is empty; the app overrides the ones it needs.
 */
public class XPGWifiDeviceListener {

	public void didLogin(XPGWifiDevice device, int result) {
	}

	public void didDisconnected(XPGWifiDevice device) {
	}

	public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
	}

	public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
			int result) {
	}

	public void didQueryHardwareInfo(XPGWifiDevice device, int result,
			ConcurrentHashMap<String, String> hardwareInfo) {
	}
}
