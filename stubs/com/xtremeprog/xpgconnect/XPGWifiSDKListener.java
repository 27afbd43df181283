/*
 * Overridable no-op result callbacks: any callback a subclass leaves alone drops its result, and
 * each takes an int status code first.
 */
package com.xtremeprog.xpgconnect;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: the callbacks through which XPGWifiSDK answers.
 * Every method is empty; the app overrides the ones it needs.
 */
public class XPGWifiSDKListener {

	public void didBindDevice(int error, String errorMessage, String did) {
	}

	public void didUnbindDevice(int error, String errorMessage, String did) {
	}

	public void didUpdateProduct(int error, String productKey) {
	}

	public void didGetCaptchaCode(int result, String errorMessage, String token,
			String captchaId, String captchaURL) {
	}

	public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
	}

	public void didRequestSendVerifyCode(int error, String errorMessage) {
	}

	public void didRegisterUser(int error, String errorMessage, String uid, String token) {
	}

	public void didUserLogin(int error, String errorMessage, String uid, String token) {
	}

	public void didUserLogout(int error, String errorMessage) {
	}

	public void didChangeUserPassword(int error, String errorMessage) {
	}

	public void didChangeUserEmail(int error, String errorMessage) {
	}

	public void didChangeUserPhone(int error, String errorMessage) {
	}

	public void didGetCurrentCloudService(int result, String errorMessage,
			ConcurrentHashMap<String, String> cloudServiceInfo) {
	}

	public void didSetDeviceWifi(int error, XPGWifiDevice device) {
	}

	public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
	}

	public void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
	}
}
