package com.xtremeprog.xpgconnect;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: an alarm host known to the cloud. XPGWifiSDK creates it
 * when a host joins a network (setDeviceWifi) and keeps its bindings. No host is reachable here:
 * write() only logs what would be sent, and receiveFromHost() plays the host's reply.
 */
public class XPGWifiDevice {

	private static final String TAG = "XPGWifiDevice";

	private final String did;
	private final String macAddress;
	private final String passcode;
	private String remark = "";
	private boolean online = true;
	private boolean connected = false;
	private final Set<String> boundUids = new HashSet<String>();
	private XPGWifiDeviceListener listener;

	XPGWifiDevice(String did, String macAddress, String passcode) {
		this.did = did;
		this.macAddress = macAddress;
		this.passcode = passcode;
	}

	public String getDid() {
		return did;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getPasscode() {
		return passcode;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isBind(String uid) {
		return uid != null && boundUids.contains(uid);
	}

	public boolean isConnected() {
		return connected;
	}

	public void setListener(XPGWifiDeviceListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects when the device is bound to uid; the answer comes through didLogin before this
	 * returns.
	 */
	public void login(String uid, String token) {
		int result;
		// Only the local binding is checked; the XPG SDK instead connects to the device and
		// reports through didLogin later.
		if (isBind(uid)) {
			connected = true;
			result = 0;
		} else {
			result = XPGWifiSDK.ERROR_NOT_BOUND;
		}
		if (listener != null) {
			listener.didLogin(this, result);
		}
	}

	/**
	 * Sends a data point to the host. No host answers here: the JSON is logged under the tag
	 * "XPGWifiDevice".
	 */
	public void write(String json) {
		Log.i(TAG, json);
	}

	/**
	 * Plays the host's part: hands the bytes the host would send to the listener's
	 * didReceiveData, as {"data": {"entity0": {"set_host_data": base64}}}.
	 */
	public void receiveFromHost(byte[] bytes) {
		ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
		try {
			JSONObject entity = new JSONObject();
			entity.put("set_host_data", XPGWifiBinary.encode(bytes));
			JSONObject data = new JSONObject();
			data.put("entity0", entity);
			map.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null) {
			listener.didReceiveData(this, map, 0);
		}
	}

	void bind(String uid, String remark) {
		boundUids.add(uid);
		this.remark = remark != null ? remark : "";
	}

	void unbind(String uid) {
		boundUids.remove(uid);
		connected = false;
	}

	boolean isBoundToAnyone() {
		return !boundUids.isEmpty();
	}
}
