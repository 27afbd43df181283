/*
 * Chooses display names for XPGWifiDevice objects, tries a reconnect to
 * XNineApplication.CURRENT_DEVICE, and offers small string and current-SSID helpers. A device's
 * name comes from a stored name first, then its remark, then its MAC address. reconnect only posts
 * an empty message to a static Handler. That handler calls MineFragment.login when the current
 * device is online but not connected, so the two share only that static device field and the user
 * from ConfigManager.
 */
package com.system.xnine.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.mine.MineFragment;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Returns the remark when it has non-blank text, otherwise the MAC address; a null device
     * yields an empty string.
     */
    public static String getDeviceName(XPGWifiDevice device) {
        String DeviceName = "";
        if (device != null) {
            if (isEmpty(device.getRemark())) {
                DeviceName = device.getMacAddress();
            } else {
                DeviceName = device.getRemark();
            }
        }
        return DeviceName;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first loads this class, and messages from reconnect are handled there. Login runs only when
     * the device is online, not yet connected, has a non-empty passcode and is bound to the
     * current user's uid; any exception is swallowed.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                if (XNineApplication.CURRENT_DEVICE != null
                        && XNineApplication.CURRENT_DEVICE.isOnline() && !XNineApplication.CURRENT_DEVICE.isConnected()
                        && XNineApplication.CURRENT_DEVICE.getPasscode() != null
                        && !XNineApplication.CURRENT_DEVICE.getPasscode().equals("")
                        && XNineApplication.CURRENT_DEVICE.isBind(ConfigManager.getUser().getUid())) {
                    MineFragment.login(XNineApplication.CURRENT_DEVICE);
                }
            } catch (Throwable e) {

            }
        }
    };

    public static void reconnect() {
        try {
            handler.sendEmptyMessage(0);
        } catch (Throwable e) {
            Logger.e(TAG, "onReceive error");
        }
    }

    /**
     * A name saved under the key MAC + did + "device_name" wins, with getDeviceName's result as
     * the default; device must be non-null since its MAC is read directly.
     */
    public static String getDeviceFinalName(XPGWifiDevice device) {
        String deviceName = getDeviceName(device);
        return ConfigurationManager.instance().getString(device.getMacAddress() + device.getDid() + "device_name", deviceName);
    }

    public static boolean isEmpty(String str) {
        return str == null || str == "" || str.trim().equals("");
    }

    /**
     * Cuts str to its first length chars and appends "..." only when a cut happened and isPoints
     * is set: ("abcdef", 4, true) gives "abcd..."; str must be non-null.
     */
    public static String getStrFomat(String str, int length, boolean isPoints) {
        if (str.length() > length) {
            str = str.substring(0, length);
            if (isPoints) {
                str += "...";
            }
        }
        return str;
    }

    public static String getCurentWifiSSID(Context context) {
        String ssid = "";
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                ssid = wifiInfo.getSSID();

                // Android reports a UTF-8 SSID wrapped in double quotes, so a quoted Home becomes
                // Home; an empty SSID or a null service throws, and the catch returns an empty
                // string.
                if (ssid.substring(0, 1).equals("\"") && (ssid.substring(ssid.length() - 1)).equals("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            } catch (Throwable t) {
                ssid = "";
            }
        }
        return ssid;
    }
}
