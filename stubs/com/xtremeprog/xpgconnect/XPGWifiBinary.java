package com.xtremeprog.xpgconnect;

import android.util.Base64;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: binary data points travel as Base64 text.
 */
public class XPGWifiBinary {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
