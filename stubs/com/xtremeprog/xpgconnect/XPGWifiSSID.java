package com.xtremeprog.xpgconnect;

/**
 * Stand-in for the XPG Wi-Fi cloud SDK: a Wi-Fi network seen by a device. A type only; the app
 * reads none of its members.
 */
public class XPGWifiSSID {
}
