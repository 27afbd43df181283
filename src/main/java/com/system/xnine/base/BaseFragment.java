/*
 * Gives fragments a shared base: it inflates an optional layout once, keeps one progress dialog,
 * and turns device-SDK callbacks into overridable hooks. Android calls onAttach, then onCreate,
 * then onCreateView. onCreateView runs initComponents, which builds the dialog from the attached
 * activity, so the dialog helpers only work after the first view creation. The two listener fields
 * pass every SDK event to a protected didX method, and subclasses override only the events they
 * need. The device lists and the current device are static, so every fragment instance sees the
 * same values.
 */
package com.system.xnine.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.system.xnine.widget.LoadProgressDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;
import com.xtremeprog.xpgconnect.XPGWifiSSID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment的基类
 *
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected Context mContext;
    protected LoadProgressDialog mDialog;
    protected Activity mActivity;
    protected View rootView;
    /**
     * Static, so every fragment in the process shares these lists and the current device, and they
     * outlive any single fragment.
     */
    protected static List<XPGWifiDevice> deviceslist = new ArrayList<XPGWifiDevice>();
    protected static List<XPGWifiDevice> bindlist = new ArrayList<XPGWifiDevice>();
    protected static XPGWifiDevice mXpgWifiDevice;

    /**
     * A value of 0 means no layout was given; onCreateView then falls back to the superclass view
     * and rootView stays null.
     */
    private int layoutResId;

    public BaseFragment() {
    }

    /**
     * Stores the layout that onCreateView inflates the first time this instance needs a view.
     */
    public BaseFragment(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initDialog and both main-thread helpers read this activity, so they must not run before
        // the fragment is attached.
        mActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        mContext = getActivity();


        // Without a layout, initComponents still runs on every call so the dialog exists, but
        // findView returns null because rootView was never set.
        if (layoutResId == 0) {
            initComponents();
            v = super.onCreateView(inflater, container, savedInstanceState);
        } else {

            // The view is inflated once per instance and reused when the fragment's view is
            // recreated, so initComponents runs only on that first inflation.
            if (rootView == null) {
                rootView = inflater.inflate(layoutResId, container, false);
                initComponents();
            }

            // A reused rootView may still belong to the old container; Android does not let a view
            // join a second parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            v = rootView;

        }
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    protected void initComponents() {
        initDialog();
    }


    /**
     * Unchecked cast to whatever the caller assigns to; the result is null before inflation or
     * when no layout was given.
     */
    protected final <T extends View> T findView(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }


    private void initDialog() {
        // Created from mActivity, and touches outside the dialog are ignored, so it stays open
        // until code dismisses it.
        mDialog = new LoadProgressDialog(mActivity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    protected void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }


    /**
     * Posts the message through the activity's UI thread, so callers on any thread can use it once
     * the fragment is attached.
     */
    protected void showMsgOnMainThread(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtil.showShortMessage(msg);
            }
        });
    }

    /**
     * Same check as dismissDialog, but run on the UI thread, so code off the main thread can close
     * the dialog.
     */
    protected void dismissDialogOnMainThread() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    protected void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    /**
     * Scans BaseActivity's device list, not this class's own list, and returns the first device
     * whose MAC and did both match; if none match it returns null.
     */
    public static XPGWifiDevice findDeviceByMac(String MACAddress, String did) {
        XPGWifiDevice xpgdevice = null;
        Log.i("count", BaseActivity.deviceslist.size() + "");
        for (int i = 0; i < BaseActivity.deviceslist.size(); i++) {
            XPGWifiDevice device = BaseActivity.deviceslist.get(i);
            if (device != null)
                Log.i("deivcemac", device.getMacAddress());
            if (device != null && device.getMacAddress().equals(MACAddress) && device.getDid().equals(did)) {
                xpgdevice = device;
                break;
            }
        }
        return xpgdevice;
    }


    // all callback
    protected XPGWifiDeviceListener deviceListener = new XPGWifiDeviceListener() {

        // Each SDK device event is forwarded unchanged to the protected hook of the same name on
        // this fragment.
        public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
            BaseFragment.this.didDeviceOnline(device, isOnline);
        }

        public void didDisconnected(XPGWifiDevice device) {
            BaseFragment.this.didDisconnected(device);
        }

        public void didLogin(XPGWifiDevice device, int result) {
            BaseFragment.this.didLogin(device, result);
        }

        public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
            BaseFragment.this.didReceiveData(device, dataMap, result);
        }

        public void didQueryHardwareInfo(XPGWifiDevice device, int result, ConcurrentHashMap<String, String> hardwareInfo) {
            BaseFragment.this.didQueryHardwareInfo(device, result, hardwareInfo);
        }

    };

    /**
     * Account, binding, discovery and Wi-Fi events from the SDK are forwarded the same way to the
     * hooks below.
     */
    protected XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {

        public void didDiscovered(int result, List<XPGWifiDevice> deviceList) {
            BaseFragment.this.didDiscovered(result, deviceList);
        }

        public void didSetDeviceWifi(int result, XPGWifiDevice device) {
            BaseFragment.this.didSetDeviceWifi(result, device);
        }

        public void didRequestSendVerifyCode(int result, String errorMessage) {
            BaseFragment.this.didRequestSendVerifyCode(result, errorMessage);
        }

        public void didRegisterUser(int result, String errorMessage, String uid, String token) {
            BaseFragment.this.didRegisterUser(result, errorMessage, uid, token);
        }

        public void didUserLogin(int result, String errorMessage, String uid, String token) {
            BaseFragment.this.didUserLogin(result, errorMessage, uid, token);
        }

        public void didUserLogout(int result, String errorMessage) {
            BaseFragment.this.didUserLogout(result, errorMessage);
        }

        public void didGetSSIDList(int result, List<XPGWifiSSID> ssids) {
            BaseFragment.this.didGetSSIDList(result, ssids);
        }

        public void didUnbindDevice(int result, String errorMessage, String did) {
            BaseFragment.this.didUnbindDevice(result, errorMessage, did);
        }

        public void didBindDevice(int result, String errorMessage, String did) {
            BaseFragment.this.didBindDevice(result, errorMessage, did);
        }

        public void didChangeUserEmail(int result, String errorMessage) {
            BaseFragment.this.didChangeUserEmail(result, errorMessage);
        }

        public void didChangeUserPassword(int result, String errorMessage) {
            BaseFragment.this.didChangeUserPassword(result, errorMessage);
        }

        public void didChangeUserPhone(int result, String errorMessage) {
            BaseFragment.this.didChangeUserPhone(result, errorMessage);
        }
    };


    // All callbacks
    protected void didBindDevice(int error, String errorMessage, String did) {
    }

    protected void didChangeUserPhone(int error, String errorMessage) {
    }

    protected void didChangeUserPassword(int error, String errorMessage) {
    }

    protected void didChangeUserEmail(int error, String errorMessage) {
    }

    /**
     * The only hook with a default action: it logs the result code and message, and all other
     * hooks do nothing unless overridden.
     */
    protected void didUserLogout(int result, String errorMessage) {
        Logger.d(TAG, "error:" + result + "  errormessage:" + errorMessage);
    }

    protected void didUserLogin(int error, String errorMessage, String uid, String token) {
    }

    protected void didUnbindDevice(int error, String errorMessage, String did) {
    }

    protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
    }

    protected void didRequestSendVerifyCode(int error, String errorMessage) {
    }

    protected void didRegisterUser(int error, String errorMessage, String uid, String token) {
    }

    protected void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
    }

    /**
     * Default does nothing; the static deviceslist is not updated here, so a subclass must store
     * the discovered devices itself if it needs them.
     */
    protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
    }

    protected void didQueryHardwareInfo(XPGWifiDevice device, int result, ConcurrentHashMap<String, String> hardwareInfo) {
    }

    protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
    }

    protected void didLogin(XPGWifiDevice device, int result) {
    }

    protected void didDisconnected(XPGWifiDevice device) {
    }

    protected void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
    }

}
