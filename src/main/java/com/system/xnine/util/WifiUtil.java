/*
 * Normalizes Wi-Fi network names for display.
 */
package com.system.xnine.util;

public class WifiUtil {

	/**
	 * Returns the network name without the double quotes Android may wrap it in; null gives "".
	 */
	public static String getSSID(String ssid) {
		if (ssid == null) {
			return "";
		}
		// The length check means a lone quote character is returned unchanged, while a name
		// wrapped in quotes, such as "Home", becomes Home.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
