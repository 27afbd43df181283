package com.xtremeprog.xpgconnect;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: the cloud service that signs users in and keeps the alarm
 * hosts bound to them. Accounts and devices are kept in memory; nothing is contacted. Every answer
 * is given through the one listener (the last set) on the caller's thread before the call
 * returns. No SMS, mail or captcha image can be sent here, and codes are not checked.
 */
public class XPGWifiSDK {

	/**
	 * Only the All level is defined; the XPG SDK also has error and warning levels.
	 */
	public enum XPGWifiLogLevel {
		XPGWifiLogLevelAll
	}

	public enum XPGWifiConfigureMode {
		XPGWifiConfigureModeAirLink,
		XPGWifiConfigureModeSoftAP
	}

	static final int ERROR_INVALID_PARAM = 1;
	static final int ERROR_ACCOUNT_EXISTS = 2;
	static final int ERROR_ACCOUNT_NOT_FOUND = 3;
	static final int ERROR_WRONG_PASSWORD = 4;
	static final int ERROR_DEVICE_NOT_FOUND = 5;
	static final int ERROR_WRONG_PASSCODE = 6;
	static final int ERROR_NOT_BOUND = 7;

	private static XPGWifiSDK instance;

	private XPGWifiSDKListener listener;
	private Context context;
	private String appId;
	private String productKey;

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, XPGWifiDevice> devices = new LinkedHashMap<String, XPGWifiDevice>();
	private int userCount = 0;
	private int deviceCount = 0;

	private static class Account {
		String password;
		final String uid;
		final String token;

		Account(String password, String uid, String token) {
			this.password = password;
			this.uid = uid;
			this.token = token;
		}
	}

	private XPGWifiSDK() {
	}

	public static synchronized XPGWifiSDK sharedInstance() {
		if (instance == null) {
			instance = new XPGWifiSDK();
		}
		return instance;
	}

	public void setListener(XPGWifiSDKListener listener) {
		this.listener = listener;
	}

	public void startWithAppID(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void setCloudService(String apiDomain, int apiPort, String siteDomain, int sitePort) {
		ConcurrentHashMap<String, String> info = new ConcurrentHashMap<String, String>();
		info.put("openAPIDomain", apiDomain);
		info.put("openAPIPort", String.valueOf(apiPort));
		info.put("siteDomain", siteDomain);
		info.put("sitePort", String.valueOf(sitePort));
		if (listener != null) {
			listener.didGetCurrentCloudService(0, "", info);
		}
	}

	public void updateDeviceFromServer(String productKey) {
		// Only stores the key and reports success; the XPG SDK downloads the product's data-point
		// configuration from the cloud.
		this.productKey = productKey;
		if (listener != null) {
			listener.didUpdateProduct(0, productKey);
		}
	}

	// ---- accounts ----

	public void registerUserByEmail(String email, String password) {
		register(email, password);
	}

	public void registerUserByPhoneAndCode(String phone, String password, String code) {
		register(phone, password);
	}

	private void register(String name, String password) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			if (listener != null) {
				listener.didRegisterUser(ERROR_INVALID_PARAM, "Account and password are required", null, null);
			}
			return;
		}
		if (accounts.containsKey(name)) {
			if (listener != null) {
				listener.didRegisterUser(ERROR_ACCOUNT_EXISTS, "Account already exists", null, null);
			}
			return;
		}
		userCount++;
		Account account = new Account(password, "uid" + userCount, UUID.randomUUID().toString().replace("-", ""));
		accounts.put(name, account);
		if (listener != null) {
			listener.didRegisterUser(0, "", account.uid, account.token);
		}
	}

	public void userLoginWithUserName(String name, String password) {
		Account account = accounts.get(name);
		if (account == null) {
			if (listener != null) {
				listener.didUserLogin(ERROR_ACCOUNT_NOT_FOUND, "Account does not exist", null, null);
			}
		} else if (!account.password.equals(password)) {
			if (listener != null) {
				listener.didUserLogin(ERROR_WRONG_PASSWORD, "Wrong account or password", null, null);
			}
		} else if (listener != null) {
			listener.didUserLogin(0, "", account.uid, account.token);
		}
	}

	public void userLogout(String uid) {
		if (listener != null) {
			listener.didUserLogout(0, "");
		}
	}

	public void changeUserPasswordByCode(String phone, String code, String newPassword) {
		Account account = accounts.get(phone);
		if (account == null) {
			if (listener != null) {
				listener.didChangeUserPassword(ERROR_ACCOUNT_NOT_FOUND, "Account does not exist");
			}
			return;
		}
		account.password = newPassword;
		if (listener != null) {
			listener.didChangeUserPassword(0, "");
		}
	}

	public void changeUserPasswordByEmail(String email) {
		if (listener != null) {
			if (accounts.containsKey(email)) {
				listener.didChangeUserPassword(0, "");
			} else {
				listener.didChangeUserPassword(ERROR_ACCOUNT_NOT_FOUND, "Account does not exist");
			}
		}
	}

	public void getCaptchaCode(String appSecret) {
		if (listener != null) {
			listener.didGetCaptchaCode(0, "", UUID.randomUUID().toString().replace("-", ""),
					UUID.randomUUID().toString().replace("-", ""), "");
		}
	}

	public void requestSendPhoneSMSCode(String token, String captchaId, String captchaCode, String phone) {
		if (listener != null) {
			listener.didRequestSendPhoneSMSCode(0, "");
		}
	}

	// ---- devices ----

	/**
	 * Stands for a host that joined the given network: it becomes a new device, online and
	 * unbound.
	 */
	public void setDeviceWifi(String ssid, String password, XPGWifiConfigureMode mode, int timeout) {
		// mode and timeout are ignored and a device appears at once; the XPG SDK sends the network
		// to a real host by AirLink or SoftAP and waits up to timeout for it.
		if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
			if (listener != null) {
				listener.didSetDeviceWifi(ERROR_INVALID_PARAM, null);
			}
			return;
		}
		deviceCount++;
		XPGWifiDevice device = new XPGWifiDevice("did" + deviceCount,
				"ACCF2300" + String.format(Locale.US, "%04d", deviceCount), "pass" + deviceCount);
		devices.put(device.getDid(), device);
		if (listener != null) {
			listener.didSetDeviceWifi(0, device);
		}
	}

	/**
	 * Answers the devices bound to uid and those bound to no one, in the order they were made.
	 */
	public void getBoundDevices(String uid, String token, String productKey) {
		List<XPGWifiDevice> list = new ArrayList<XPGWifiDevice>();
		for (XPGWifiDevice device : devices.values()) {
			if (device.isBind(uid) || !device.isBoundToAnyone()) {
				list.add(device);
			}
		}
		if (listener != null) {
			listener.didDiscovered(0, list);
		}
	}

	public void bindDevice(String uid, String token, String did, String passcode, String remark) {
		int error = checkDevice(did, passcode);
		if (error == 0) {
			devices.get(did).bind(uid, remark);
		}
		if (listener != null) {
			listener.didBindDevice(error, errorMessage(error), did);
		}
	}

	public void unbindDevice(String uid, String token, String did, String passcode) {
		int error = checkDevice(did, passcode);
		if (error == 0) {
			devices.get(did).unbind(uid);
		}
		if (listener != null) {
			listener.didUnbindDevice(error, errorMessage(error), did);
		}
	}

	private int checkDevice(String did, String passcode) {
		XPGWifiDevice device = devices.get(did);
		if (device == null) {
			return ERROR_DEVICE_NOT_FOUND;
		}
		if (!device.getPasscode().equals(passcode)) {
			return ERROR_WRONG_PASSCODE;
		}
		return 0;
	}

	private static String errorMessage(int error) {
		switch (error) {
			case 0:
				return "";
			case ERROR_DEVICE_NOT_FOUND:
				return "Device does not exist";
			case ERROR_WRONG_PASSCODE:
				return "Wrong device passcode";
			default:
				return "Error " + error;
		}
	}
}
