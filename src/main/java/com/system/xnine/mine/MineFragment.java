/*
 * Shows the current user's bound devices in a list and keeps each row's status and alert icons up
 * to date. A refresh calls getBoundDevices, and didDiscovered splits the result into connected,
 * new and offline lists in setAllDeviceList. rollLogin then logs in each connected device in turn,
 * and once all have reported through didLogin, the handler sends "+B?" to each one on a delay.
 * Replies pass through didReceiveData and setStatus into the per-MAC maps that getView reads.
 * EventBus events, bind and unbind results, and online changes either patch those maps or restart
 * the whole cycle through getDeviceList, which clears the maps and stops the query chain first.
 */
package com.system.xnine.mine;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.Constants;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.devicemodel.DeviceModelActivity;
import com.system.xnine.event.UpdateCaptureResult;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.main.MainActivity;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.record.RecordActivity;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.system.xnine.wifisetting.SettingHomeActivity;
import com.system.xnine.wifisetting.WifiSetTipsActivity;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import zxing.CaptureActivity;

/**
 * Registers with EventBus in initComponents and unregisters in onDestroy. The connectivity
 * receiver is registered in onResume and unregistered in onPause, so it is only active while the
 * fragment is resumed.
 */
public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    /**
     * Created once in the constructor, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private ConnecteChangeBroadcast mChangeBroadcast;
    private ListView mDeviceListview;
    private DeviceListAdapter mAdapter;
    private ImageView mAdd;
    /**
     * Full result of the last successful discovery. setStatus hands it back to the adapter after
     * each status reply.
     */
    private List<XPGWifiDevice> mDeviceList;// 设备列表
    /**
     * Devices with an empty or null passcode, or not bound to the current uid.
     */
    private List<XPGWifiDevice> mNewDeviceList;// 新增设备列表
    /**
     * Devices that report not online; a device can be in this list and in mNewDeviceList at once.
     */
    private List<XPGWifiDevice> mOfflineDeviceList;// 离线设备列表
    /**
     * Online devices that have a passcode and are bound to the current uid. These are the only
     * devices the login chain and the "+B?" query chain walk.
     */
    private List<XPGWifiDevice> mConnectedDeviceList;// 连接设备列表
    private List<XPGWifiDevice> mFindStateDeviceList;// 正在发现设备列表
    private ImageView vRefresh;
    private RelativeLayout vTotalLayout;
    /**
     * Status 0, 1 or 2 per MAC, taken from the "+B?" reply or from UpdateDeviceStateEvent; getView
     * highlights the lock, home or unlock icon pair from it. With no entry, the row shows every
     * icon in its normal state.
     */
    private HashMap<String, Integer> mStatusMap = new HashMap<String, Integer>(); // 设备状态(Key值为mac)
    /**
     * Times parsed from the reply payload in setPolice; getView passes them to RecordActivity,
     * with 0 when no reply has arrived.
     */
    private HashMap<String, Long> mPoliceTimeMap = new HashMap<String, Long>();
    private HashMap<String, Long> mLowTimeMap = new HashMap<String, Long>();
    private HashMap<String, Long> mFaultsTimeMap = new HashMap<String, Long>();
    /**
     * Whether each alert icon is active, set true in setPolice when the device's time is greater
     * than the saved one. A police UpdateDeviceStateEvent resets all three flags to false. A
     * missing key makes the Boolean unboxing in getView throw, and its catch then shows the plain
     * icon.
     */
    private HashMap<String, Boolean> mPoliceOpenMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> mLowOpenMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> mFaultsOpenMap = new HashMap<String, Boolean>();
    /**
     * Device last picked by the login chain or the query chain; both chains overwrite it.
     */
    private XPGWifiDevice mDevice;// 登录设备
    /**
     * Keyed by MAC plus did and filled in didLogin whether the login succeeded or failed. click
     * compares its size with mConnectedDeviceList to tell whether all logins have answered.
     */
    private HashMap<String, XPGWifiDevice> mLoginDeviceList = new HashMap<String, XPGWifiDevice>();
    /**
     * Each showDialog call replaces this handle, so dismissMsgDialog closes only the dialog shown
     * most recently.
     */
    private ProgressDialog mDialog;
    private boolean mIsTop;
    /**
     * Next index in mConnectedDeviceList for the "+B?" query chain; the handler increments it
     * before the reply arrives.
     */
    private int mCurrentFindIndex;
    /**
     * Index of the device the login chain is working on; it advances on success or once retries
     * run out.
     */
    private int mCurrentLoginIndex;
    /**
     * Failed login attempts for the current device, reset to 0 whenever the index advances.
     */
    private int mRetry;
    /**
     * With 3, a failing device gets four attempts: each failure raises mRetry 0→1→2→3, and at 3
     * the chain moves to the next device.
     */
    public static final int RETRY_COUNT = 3;
    /**
     * True from getDeviceList until didDiscovered, setStatus, the 10-second timeout or onPause
     * clears it; while it is true, click only shows a refreshing message.
     */
    private boolean mIsGettingDeviceList;

    public MineFragment() {
        super(R.layout.xnine_fragment_mine);
        mChangeBroadcast = new ConnecteChangeBroadcast();
    }

    /**
     * Returns a new fragment on each call; no instance is shared.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    protected void initComponents() {
        // Needed so that onEventMainThread receives UpdateDeviceStateEvent posts.
        EventBus.getDefault().register(this);
        XPGWifiSDK.sharedInstance().setListener(sdkListener);
        vTotalLayout = findView(R.id.xnine_total_layout);
        mDeviceListview = findView(R.id.mine_home_list);
        mAdd = findView(R.id.mine_home_add);
        vRefresh = findView(R.id.mine_home_refresh);
        // Runs after mAdd and vRefresh have been found, because it attaches listeners to them.
        setListener();
        // Closes any earlier dialog, shows the "getting devices" dialog, and schedules its
        // 10-second timeout in closeDialog.
        dismissMsgDialog();
        mDialog = UIUtil.showDialog(mActivity, getString(R.string.xnine_device_list_getting_devices));
        closeDialog();
    }

    /**
     * Timeout fallback: after 10 s it clears the fetching flag, closes the dialog and stops the
     * refresh spin even if no discovery result came. The posted runnable is never cancelled, so it
     * also fires after a result has already arrived.
     */
    private void closeDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsGettingDeviceList = false;
                dismissMsgDialog();
                showNone();
                vRefresh.clearAnimation();
            }
        }, 10 * 1000);
    }

    private void showNone() {
        if (deviceslist != null && deviceslist.size() > 0) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "devicesList onResume");
        getDeviceList();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mChangeBroadcast, filter);
    }


    public class ConnecteChangeBroadcast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            boolean isConnect = ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(action);
        }
    }

    /**
     * Clears every per-MAC map before a new fetch, so rows fall back to default icons until fresh
     * replies arrive rather than showing stale state.
     */
    private void clearMap() {
        mStatusMap.clear();
        mPoliceTimeMap.clear();
        mLowTimeMap.clear();
        mFaultsTimeMap.clear();
        mPoliceOpenMap.clear();
        mLowOpenMap.clear();
        mFaultsOpenMap.clear();
    }

    /**
     * EventBus calls this on the main thread, and the cases are checked in order. A police update
     * only clears that device's three alert flags, a device-list update restarts the fetch, and
     * otherwise the event's state id is stored as the row status.
     */
    public void onEventMainThread(UpdateDeviceStateEvent event) {
        try {
            if (event != null) {
                XPGWifiDevice tempDevice = event.getDevice();
                if (event.getUpdatePolice() != null) {
                    if (tempDevice != null) {
                        mPoliceOpenMap.put(tempDevice.getMacAddress(), false);
                        mLowOpenMap.put(tempDevice.getMacAddress(), false);
                        mFaultsOpenMap.put(tempDevice.getMacAddress(), false);
                        // mAdapter is null before the first discovery; the resulting exception is
                        // swallowed by the outer catch, so the map update still takes effect at
                        // the next redraw.
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (event.getUpdateDeviceList() != null) {
                    getDeviceList();
                } else if (tempDevice != null) {
                    // 将事件状态号映射为列表状态(0/1/2)
                    int code = event.getStateId();
                    // Maps event ids to row statuses: 29→0, 30→1, 31→2. Other ids are stored
                    // unchanged and fall to getView's default branch, for example 5 shows all
                    // icons normal.
                    if (code == 29) {
                        code = 0;
                    } else if (code == 30) {
                        code = 1;
                    } else if (code == 31) {
                        code = 2;
                    }
                    mStatusMap.put(tempDevice.getMacAddress(), code);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that is not registered throws, which the catch absorbs.
        // Clearing the flag keeps rows clickable after the user comes back.
        super.onPause();
        try {
            mActivity.unregisterReceiver(mChangeBroadcast);
            mIsGettingDeviceList = false;
        } catch (Throwable e1) {
        }
    }

    /**
     * Logs in the device at mCurrentLoginIndex on the UI thread, and didLogin calls this again, so
     * logins run one at a time. Once the index passes the end, the query chain starts at index 0.
     * Example with two devices: login 0, success moves to 1, login 1, success moves to 2, then
     * message 0 is sent. With an empty or null connected list, nothing runs.
     */
    private void rollLogin() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mConnectedDeviceList != null && mConnectedDeviceList.size() > 0) {
                    if (mCurrentLoginIndex < mConnectedDeviceList.size()) {
                        mDevice = mConnectedDeviceList.get(mCurrentLoginIndex);
                        mDevice.setListener(deviceListener);
                        login(mDevice);
                    } else {
                        mCurrentFindIndex = 0;
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Query chain driven by message 0. Each message sends "+B?" to the next connected device and
     * schedules the following message after Constants.DELAY_FIND_STATE; after the last device it
     * closes the dialog. removeMessages(0) in getDeviceList and closeShowingDialog stops it
     * midway.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCurrentFindIndex < mConnectedDeviceList.size()) {
                mDevice = mConnectedDeviceList.get(mCurrentFindIndex);
                mDevice.setListener(deviceListener);
                DeviceManager.instance().sendOrder("set_host_data", "+B?", mDevice);
                Logger.d(TAG, "device login send +B?");
                mCurrentFindIndex++;
                handler.sendEmptyMessageDelayed(0, Constants.DELAY_FIND_STATE);
            } else {
                dismissMsgDialog();
            }
        }
    };

    /**
     * Stops any pending "+B?" step and closes the dialog; used on refresh and on disconnect.
     */
    private void closeShowingDialog() {
        handler.removeMessages(0);
        dismissMsgDialog();
    }

    /**
     * Parses one "+B?" reply. The hex form of the binary payload, with spaces removed, holds three
     * 8-digit hex fields at characters 16–23, 24–31 and 32–39, read as the police, low and faults
     * times. Example: "0000003C" in 16–23 gives 60. Each time is compared with the value saved
     * under MAC+did plus a suffix; 60 against the default "0" sets the police flag true. Any parse
     * failure leaves that value at 0.
     */
    private void setPolice(XPGWifiDevice tempDevice, ConcurrentHashMap<String, Object> data) {
        String bin = null;
        try {
            byte[] binary = EncodeUtil.getBinary(data);
            bin = EncodeUtil.bytesToHex(binary);
            Logger.d(TAG, "instr binary:" + bin);
            // Removing spaces makes the substring offsets count hex digits only.
            bin = bin.replace(" ", "");
        } catch (Throwable e) {
        }
        try {
            String instrBin = EncodeUtil.getCode(data);
            Logger.d(TAG, "instr binary status:" + instrBin);
            int yejin = 0;
            long police_time_tmp = 0L;
            long low_time_tmp = 0L;
            long faults_time_tmp = 0L;
            try {
                // Reads the digit at index 7 of the code string; a short or non-numeric string
                // leaves yejin at 0, which stores false.
                yejin = Integer.parseInt(instrBin.substring(7, 8));
            } catch (Throwable e) {
            }
            // If bin is null because the hex step failed, or too short, the substring throws and
            // all three times stay 0.
            try {
                String p = bin.substring(16, 24);
                String l = bin.substring(24, 32);
                String f = bin.substring(32, 40);
                police_time_tmp = Long.parseLong(p, 16);
                low_time_tmp = Long.parseLong(l, 16);
                faults_time_tmp = Long.parseLong(f, 16);
            } catch (Throwable e) {
            }
            Logger.d(TAG, "instr binary yejin:" + yejin);
            Logger.d(TAG, "instr binary police_time_tmp:" + police_time_tmp);
            Logger.d(TAG, "instr binary low_time_tmp:" + low_time_tmp);
            Logger.d(TAG, "instr binary faults_time_tmp:" + faults_time_tmp);
            ConfigurationManager.instance().setBoolean(tempDevice.getMacAddress() + tempDevice.getDid() + "device_is_yejin", yejin == 1);
            mPoliceTimeMap.put(tempDevice.getMacAddress(), police_time_tmp);
            mLowTimeMap.put(tempDevice.getMacAddress(), low_time_tmp);
            mFaultsTimeMap.put(tempDevice.getMacAddress(), faults_time_tmp);
            // The saved value defaults to "0", so any positive device time turns the alert on
            // until a larger value is stored under this key. A saved string that does not parse
            // throws to the outer catch, which skips the remaining flags.
            long time_tmp = Long.parseLong(ConfigurationManager.instance().getString(tempDevice.getMacAddress() + tempDevice.getDid() + "device_police_time", "0"));
            if (police_time_tmp > time_tmp) {
                mPoliceOpenMap.put(tempDevice.getMacAddress(), true);
                Logger.d(TAG, "device login police true");
            } else {
                mPoliceOpenMap.put(tempDevice.getMacAddress(), false);
            }
            time_tmp = Long.parseLong(ConfigurationManager.instance().getString(tempDevice.getMacAddress() + tempDevice.getDid() + "device_low_time", "0"));
            if (low_time_tmp > time_tmp) {
                mLowOpenMap.put(tempDevice.getMacAddress(), true);
            } else {
                mLowOpenMap.put(tempDevice.getMacAddress(), false);
            }
            time_tmp = Long.parseLong(ConfigurationManager.instance().getString(tempDevice.getMacAddress() + tempDevice.getDid() + "device_faults_time", "0"));
            if (faults_time_tmp > time_tmp) {
                mFaultsOpenMap.put(tempDevice.getMacAddress(), true);
            } else {
                mFaultsOpenMap.put(tempDevice.getMacAddress(), false);
            }
        } catch (Throwable e1) {
        }
    }

    /**
     * One shared listener, attached to each device in rollLogin, the query handler, click and the
     * long-press handlers, so all callbacks land here whichever device sent them.
     */
    private XPGWifiDeviceListener deviceListener = new XPGWifiDeviceListener() {

        @Override
        public void didLogin(XPGWifiDevice device, int result) {
            // Recorded before the result is checked, so failed logins also count toward click's
            // "all logins answered" test.
            mLoginDeviceList.put(device.getMacAddress() + device.getDid(), device);
            if (result == 0) {
                mRetry = 0;
                mCurrentLoginIndex++;
                rollLogin();
                Logger.d(TAG, "device login success");
            } else {
                Logger.d(TAG, "login fail:" + result);
                // Retries the same index, since rollLogin reads mCurrentLoginIndex, which is not
                // advanced here.
                if (mRetry < RETRY_COUNT) {
                    mRetry++;
                    rollLogin();
                } else {
                    mRetry = 0;
                    mCurrentLoginIndex++;
                    rollLogin();
                }
            }
        }

        // A lost device connection stops the query chain and dialog, then DeviceUtil.reconnect is
        // called.
        public void didDisconnected(XPGWifiDevice device) {
            super.didDisconnected(device);
            closeShowingDialog();
            DeviceUtil.reconnect();
        }

        // Any online change restarts the full cycle: maps cleared, fetch, logins and queries.
        public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
            super.didDeviceOnline(device, isOnline);
            getDeviceList();
            DeviceManager.instance().isOnline(mActivity, device, isOnline);
        }

        // BaseActivity.common sees every reply; this fragment handles only codes starting with
        // "+B?". Because the handler has already advanced the find index past the end when the
        // last query went out, the reply to that query closes the dialog.
        public void didReceiveData(XPGWifiDevice device, java.util.concurrent.ConcurrentHashMap<String, Object> data, int result) {
            Logger.d(TAG, "didReceiveData");
            BaseActivity.common(device, data);
            if (data != null) {
                Logger.d(TAG, "instr:" + EncodeUtil.getCode(data));
                String cmd = EncodeUtil.getCode(data);
                if (cmd.startsWith("+B?")) {
                    Logger.d(TAG,"device login send +B? receivedata");
                     if ( mCurrentFindIndex>=mConnectedDeviceList.size()) {
                         dismissMsgDialog();
                     }
                    setStatus(device, data, cmd);
                }
            }
        }
    };

    /**
     * Runs on the UI thread because it writes mStatusMap and touches the adapter. The character at
     * index 3, right after "+B?", is the status: "+B?1…" stores 1. A non-digit throws after
     * setPolice has already run, so the alert data is updated but the status is not; digits other
     * than 0–2 leave the old status.
     */
    private void setStatus(final XPGWifiDevice tempDevice,
                           ConcurrentHashMap<String, Object> data, final String cmd) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(cmd)) {
                            String status = cmd.substring(3, 4);
                            setPolice(tempDevice, data);
                            switch (Integer.parseInt(status)) {
                                case 0:
                                    mStatusMap.put(tempDevice.getMacAddress(), 0);
                                    break;
                                case 1:
                                    mStatusMap.put(tempDevice.getMacAddress(), 1);
                                    break;
                                case 2:
                                    mStatusMap.put(tempDevice.getMacAddress(), 2);
                                    break;
                            }
                            // Re-sets the adapter to the full list so every row redraws with the
                            // new maps, and clears the fetching flag so rows accept clicks.
                            if (mAdapter != null) {
                                mAdapter.setList(mDeviceList);
                                Logger.d(TAG,"device login setlist");
                                mIsGettingDeviceList = false;
                                Logger.d(TAG, "devicelist record update");
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e1) {
        }
    }

    /**
     * Restarts the cycle: clears per-MAC state and the login record, marks a fetch in progress,
     * and asks the SDK for bound devices. The reply arrives in sdkListener.didDiscovered, which
     * the listener set here makes sure of. Failures, such as a missing user, are swallowed and
     * leave the flag true until the 10-second timeout or onPause clears it.
     */
    public void getDeviceList() {
        clearMap();
        mIsGettingDeviceList = true;
        try {
            // Only the query chain stops here: a loading dialog just shown stays until the list
            // arrives.
            handler.removeMessages(0);
            mLoginDeviceList.clear();
            XPGWifiSDK.sharedInstance().setListener(sdkListener);
            XPGWifiSDK.sharedInstance().getBoundDevices(ConfigManager.getUser().getUid(), ConfigManager.getUser().getToken(), "YOUR_PRODUCT_KEY");
        } catch (Throwable e) {
        }
    }

    private XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {

        @Override
        public void didDiscovered(int error, final List<XPGWifiDevice> devicesList) {
            Logger.d(TAG, "devicesList didDiscovered");
            mIsGettingDeviceList = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissMsgDialog();
                    dismissDialog();
                    vRefresh.clearAnimation();
                    Logger.d(TAG,
                            "devicesList size:"
                                    + (devicesList != null ? devicesList
                                    .size() : 0));
                    Logger.d(TAG, "devicesList size error:" + error);
                    if (error == 0) {
                        if (devicesList != null && devicesList.size() >= 0) {
                            setAllDeviceList(devicesList);
                            try {
                                // The logging-in dialog appears only when the host's current
                                // position is 0 and there is at least one connected device. A host
                                // that is not a MainActivity throws on the cast, and the catch
                                // skips the dialog.
                                if (mActivity != null && ((MainActivity) mActivity).getmCurrentPostion() == 0 && mConnectedDeviceList.size() > 0) {
                                    mDialog = UIUtil.showDialog(
                                            mActivity,
                                            getString(R.string.xnine_device_islogining));
                                }
                            } catch (Throwable e) {
                            }
                            rollLogin();
                            if (devicesList != null) {
                                BaseActivity.deviceslist = devicesList;
                            }
                            EventBus.getDefault().post(new UpdateCaptureResult());
                            // The adapter is created on the first successful discovery; later
                            // discoveries reuse it through setList.
                            if (mAdapter == null) {
                                mAdapter = new DeviceListAdapter(devicesList);
                                mDeviceListview.setAdapter(mAdapter);
                            } else {
                                mAdapter.setList(devicesList);
                            }
                        }
                    } else if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void didBindDevice(int error, String errorMessage, String did) {
            dismissMsgDialog();
            if (error == 0) {
                Logger.d(TAG, "bind success");
                showMsgOnMainThread(getString(R.string.common_bind_success));
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceList();
                        }
                    });
                } catch (Throwable e) {
                }
            } else {
                showMsgOnMainThread(getString(R.string.common_bind_fail));
            }
        }

        @Override
        public void didUnbindDevice(int error, String errorMessage, String did) {
            dismissMsgDialog();
            if (error == 0) {
                showMsgOnMainThread(getString(R.string.xnine_device_unbind_success));
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceList();
                        }
                    });
                } catch (Throwable e) {
                }
            } else {
                showMsgOnMainThread(getString(R.string.xnine_device_unbind_fail));
            }
        }
    };

    /**
     * Closes whatever mDialog refers to when the runnable runs, not when it was posted.
     * Exceptions, including a null mActivity, are ignored.
     */
    private void dismissMsgDialog() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Logs in only when the did is non-empty and isBind accepts the current uid; both uid branches
     * lead to the same call. Devices coming from mConnectedDeviceList have already passed the
     * isBind check in setAllDeviceList. The result comes back in deviceListener.didLogin.
     */
    public static void login(XPGWifiDevice device) {
        try {
            if (device.getDid() != null && !device.getDid().equals("")) {
                if (ConfigManager.getUser().getUid() != null && ConfigManager.getUser().getUid().length() > 0) {
                    if (device.isBind(ConfigManager.getUser().getUid())) {
                        Logger.d(TAG, "device login");
                        device.login(ConfigManager.getUser().getUid(), ConfigManager.getUser().getToken());
                    }
                } else {
                    if (device.isBind(ConfigManager.getUser().getUid())) {
                        device.login(ConfigManager.getUser().getUid(), ConfigManager.getUser().getToken());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "login error");
        }
    }

    private void setListener() {
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddList();
            }
        });

        // Refresh first stops the query chain and dialog. The loading dialog with its 10-second
        // timeout appears only when BaseActivity.deviceslist is set and empty; with a null list,
        // no dialog is shown. The icon then spins until didDiscovered or the timeout clears it.
        vRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowingDialog();
                if (BaseActivity.deviceslist != null && BaseActivity.deviceslist.size() <= 0) {
                    mDialog = UIUtil.showDialog(
                            mActivity,
                            getString(R.string.xnine_device_list_getting_devices));
                    closeDialog();
                }
                Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.inline_refresh_rotate);
                operatingAnim.setInterpolator(new LinearInterpolator());
                vRefresh.startAnimation(operatingAnim);
                getDeviceList();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initComponents so events stop reaching a destroyed
        // fragment.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows rows from the list given to it and reads the fragment's per-MAC maps at bind time. The
     * count is cached when the list is set; a null list keeps the previous count, and getView then
     * leaves recycled rows unfilled.
     */
    private class DeviceListAdapter extends BaseAdapter {

        private List<XPGWifiDevice> mDeviceslist;
        private int size;
        private List<XPGWifiDevice> mConnectedDeviceslist;
        private int mConnectedSize;
        private List<XPGWifiDevice> mNewDeviceslist;
        private int mNewSize;
        private List<XPGWifiDevice> mOfflineDeviceslist;
        private int mOfflineSize;
        private boolean isUpdate;

        public DeviceListAdapter(List<XPGWifiDevice> connectedList) {
            mDeviceslist = connectedList;
            if (mDeviceslist != null) {
                size = mDeviceslist.size();
            }
        }

        public void setList(List<XPGWifiDevice> connectedList) {
            mDeviceslist = connectedList;
            if (mDeviceslist != null) {
                size = mDeviceslist.size();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows read straight from mDeviceslist, so no item object is exposed; the id is just
            // the position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.xnine_view_mine_devicelist_item, null);
                holder.deviceName = convertView.findViewById(R.id.devicelist_item_name);
                holder.statusLayout = convertView.findViewById(R.id.status_layout);
                holder.mTotalLayout = convertView.findViewById(R.id.devicelist_item_total_layout);
                holder.mTopLayout = convertView.findViewById(R.id.devicelist_item_name_layout);
                holder.mBottomLayout = convertView.findViewById(R.id.devicelist_item_icon_layout);
                holder.mCover = convertView.findViewById(R.id.devicelist_item_cover);

                holder.lock = convertView.findViewById(R.id.devicelist_item_lock);
                holder.lockline = convertView.findViewById(R.id.devicelist_item_lock_line);
                holder.home = convertView.findViewById(R.id.devicelist_item_home);
                holder.homeline = convertView.findViewById(R.id.devicelist_item_home_line);
                holder.unlock = convertView.findViewById(R.id.devicelist_item_unlock);
                holder.unlockline = convertView.findViewById(R.id.devicelist_item_unlock_line);

                holder.police = convertView.findViewById(R.id.xnine_devicelist_item_warning_police);
                holder.low = convertView.findViewById(R.id.xnine_devicelist_item_warning_low);
                holder.faults = convertView.findViewById(R.id.xnine_devicelist_item_warning_malfunction);
                holder.record = convertView.findViewById(R.id.xnine_devicelist_item_warning_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mDeviceslist != null && mDeviceslist.size() > 0) {
                final XPGWifiDevice device = mDeviceslist.get(position);
                if (device != null) {
                    String name = DeviceUtil.getDeviceFinalName(device);
                    holder.deviceName.setText(name);
                    // Times default to 0 when no "+B?" reply has been parsed for this MAC yet.
                    long policeTime = 0;
                    if (mPoliceTimeMap.get(device.getMacAddress()) != null) {
                        policeTime = mPoliceTimeMap.get(device.getMacAddress());
                    }
                    long lowTime = 0;
                    if (mLowTimeMap.get(device.getMacAddress()) != null) {
                        lowTime = mLowTimeMap.get(device.getMacAddress());
                    }
                    long faultsTime = 0;
                    if (mFaultsTimeMap.get(device.getMacAddress()) != null) {
                        faultsTime = mFaultsTimeMap.get(device.getMacAddress());
                    }
                    try {
                        // An alert animates only when its flag is true and the device is online
                        // and bound to the current uid; otherwise, or if the flag is missing and
                        // unboxing throws, the static icon is shown.
                        if (mPoliceOpenMap.get(device.getMacAddress()) && device.isOnline() && device.isBind(ConfigManager.getUser().getUid())) {
                            holder.police.setImageResource(R.drawable.xnine_devicelist_item_warning_police_framelist);
                            AnimationDrawable animation = (AnimationDrawable) holder.police.getDrawable();
                            animation.start();
                        } else {
                            holder.police.setImageResource(R.drawable.xnine_devicelist_item_warning_police);
                        }
                    } catch (Throwable e) {
                        holder.police.setImageResource(R.drawable.xnine_devicelist_item_warning_police);
                    }
                    try {
                        if (mLowOpenMap.get(device.getMacAddress()) && device.isOnline() && device.isBind(ConfigManager.getUser().getUid())) {
                            // The low-battery alert swaps to a single frame image instead of
                            // starting an animation like the police and faults icons.
                            holder.low.setImageResource(R.drawable.xnine_devicelist_item_warning_low_frame_one);
                        } else {
                            holder.low.setImageResource(R.drawable.xnine_devicelist_item_warning_low);
                        }
                    } catch (Throwable e) {
                        holder.low.setImageResource(R.drawable.xnine_devicelist_item_warning_low);
                    }
                    try {
                        if (mFaultsOpenMap.get(device.getMacAddress()) && device.isOnline() && device.isBind(ConfigManager.getUser().getUid())) {
                            holder.faults.setImageResource(R.drawable.xnine_devicelist_item_warning_faults_framelist);
                            AnimationDrawable animation = (AnimationDrawable) holder.faults.getDrawable();
                            animation.start();
                        } else {
                            holder.faults.setImageResource(R.drawable.xnine_devicelist_item_warning_malfunction);
                        }
                    } catch (Throwable e) {
                        holder.faults.setImageResource(R.drawable.xnine_devicelist_item_warning_malfunction);
                    }
                    // Copies the times so the click listener carries the values from this bind;
                    // they change only when the row is bound again.
                    final long policeTimeFinal = policeTime;
                    final long lowTimeFinal = lowTime;
                    final long faultsTimeFinal = faultsTime;
                    holder.record.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // RecordActivity takes its device from the global CURRENT_DEVICE and
                            // its three times from the extras.
                            XNineApplication.CURRENT_DEVICE = device;
                            Intent intent = new Intent(mActivity, RecordActivity.class);
                            intent.putExtra("police_time", policeTimeFinal);
                            intent.putExtra("low_time", lowTimeFinal);
                            intent.putExtra("faults_time", faultsTimeFinal);
                            startActivity(intent);
                        }
                    });
                    holder.mTopLayout
                            .setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    XNineApplication.CURRENT_DEVICE = device;
                                    XNineApplication.CURRENT_DEVICE
                                            .setListener(deviceListener);
                                    // The menu opens only for online, bound devices, so from this
                                    // path setBindListListener always labels the button "unbind".
                                    if (device.isOnline() && device.isBind(ConfigManager.getUser().getUid())) {
                                        showBindList(device);
                                    }
                                    // Consumed, so the row's click listener does not also run on
                                    // release.
                                    return true;
                                }
                            });
                    holder.mBottomLayout
                            .setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    XNineApplication.CURRENT_DEVICE = device;
                                    XNineApplication.CURRENT_DEVICE
                                            .setListener(deviceListener);
                                    if (device.isOnline() && device.isBind(ConfigManager.getUser().getUid())) {
                                        showBindList(device);
                                    }
                                    return true;
                                }
                            });
                    // The top area leads to SettingHomeActivity and the bottom area to
                    // DeviceModelActivity, both through click and its login checks.
                    holder.mTopLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(device, true, position, holder.statusLayout);
                        }
                    });
                    holder.mBottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(device, false, position, holder.statusLayout);
                        }
                    });

                    // Status 0 highlights the lock pair, 1 the home pair and 2 the unlock pair;
                    // any other value, or no entry, shows all icons normal. The cover is shown
                    // only for offline devices.
                    if (device.isOnline()) {
                        if (mStatusMap != null) {
                            if (mStatusMap.containsKey(device.getMacAddress())) {
                                holder.mCover.setVisibility(View.GONE);
                                int status = mStatusMap.get(device.getMacAddress());
                                switch (status) {
                                    case 0:
                                        holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock);
                                        holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line);
                                        holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home_nor);
                                        holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock_nor);
                                        holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        break;
                                    case 1:
                                        holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock_nor);
                                        holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home);
                                        holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line);
                                        holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock_nor);
                                        holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        break;
                                    case 2:
                                        holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock_nor);
                                        holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home_nor);
                                        holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock);
                                        holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line);
                                        break;
                                    default:
                                        holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock_nor);
                                        holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home_nor);
                                        holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock_nor);
                                        holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                        break;
                                }
                            } else {
                                holder.mCover.setVisibility(View.GONE);
                                holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock_nor);
                                holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home_nor);
                                holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                                holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock_nor);
                                holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                            }
                        }
                    } else {
                        holder.mCover.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.xnine_mine_devicelist_item_lock_nor);
                        holder.lockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                        holder.home.setImageResource(R.drawable.xnine_mine_devicelist_item_home_nor);
                        holder.homeline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                        holder.unlock.setImageResource(R.drawable.xnine_mine_devicelist_item_unlock_nor);
                        holder.unlockline.setImageResource(R.drawable.xnine_mine_devicelist_item_line_nor);
                    }
                }
            }
            return convertView;
        }

        /**
         * Checks run in order: no device, fetch in progress, logins not all answered, then online
         * state. Example: three connected devices with only two didLogin callbacks gives the
         * logging-in message. An online unbound device opens its screen directly, a bound one only
         * once connected; an offline device shows a message and still opens.
         */
        private void click(XPGWifiDevice device, boolean isTop, int position, LinearLayout statusLayout) {
            if (device != null) {
                XNineApplication.CURRENT_DEVICE = device;
                XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
                if (!mIsGettingDeviceList) {
                    if (mLoginDeviceList.size() < mConnectedDeviceList.size()) {
                        UIUtil.showShortMessage(R.string.xnine_device_islogining);
                    } else {
                        if (device.isOnline()) {
                            Logger.d(TAG, "click tempDevice is online");
                            mIsTop = isTop;
                            if (!device.isBind(ConfigManager.getUser()
                                    .getUid())) {
                                jump(isTop, device);
                            } else {
                                Logger.d(TAG, "click tempDevice is bind");
                                if (device.isConnected()) {
                                    Logger.d(TAG, "click tempDevice is connected");
                                    jump(isTop, device);
                                } else {
                                    Logger.d(TAG, "click tempDevice is not connected");
                                    UIUtil.showShortMessage(R.string.xnine_device_islogining);
                                }
                            }
                        } else {
                            Logger.d(TAG, "click tempDevice is not online");
                            UIUtil.showShortMessage(R.string.xnine_device_offline);
                            jump(isTop, device);
                        }
                    }
                } else {
                    UIUtil.showShortMessage(R.string.xnine_device_isrefreshing);
                }
            } else {
                UIUtil.showShortMessage(R.string.common_alert_did_null);
            }
        }

        /**
         * Caches the row's child views once per inflated row so getView avoids repeated
         * findViewById calls.
         */
        private class ViewHolder {
            TextView deviceName;
            LinearLayout statusLayout;
            RelativeLayout mTopLayout;
            RelativeLayout mBottomLayout;
            ImageView unlock;
            ImageView home;
            ImageView lock;
            ImageView unlockline;
            ImageView homeline;
            ImageView lockline;
            ImageView police;
            ImageView low;
            ImageView faults;
            ImageView record;
            RelativeLayout mTotalLayout;
            View mCover;
        }
    }

    /**
     * Picks the saved name with the SDK name as fallback. The top area opens SettingHomeActivity,
     * the bottom DeviceModelActivity with the stored status. With no status entry, intValue on
     * null throws, the catch swallows it, and no screen opens.
     */
    private void jump(boolean isTop, final XPGWifiDevice tempDevice) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = DeviceUtil.getDeviceName(tempDevice);
                    // The saved name key is MAC + did, as ModifyDeviceNameActivity stores it.
                    String finalName = ConfigurationManager.instance().getString(tempDevice.getMacAddress() + tempDevice.getDid() + "device_name", name);
                    if (isTop) {
                        Intent intent = new Intent(mActivity, SettingHomeActivity.class);
                        intent.putExtra("device_name", finalName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, DeviceModelActivity.class);
                        intent.putExtra("device_name", finalName);
                        intent.putExtra("device_status", mStatusMap.get(tempDevice.getMacAddress()).intValue());
                        startActivity(intent);
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Must run before rollLogin and the query handler: it rebuilds mConnectedDeviceList and resets
     * both indices and the retry count. The categories overlap: an offline device with no passcode
     * lands in both mNewDeviceList and mOfflineDeviceList, while an online, bound device with a
     * passcode goes only to the connected list.
     */
    private void setAllDeviceList(List<XPGWifiDevice> list) {
        mDeviceList = list;
        mConnectedDeviceList = new ArrayList<XPGWifiDevice>();
        mNewDeviceList = new ArrayList<XPGWifiDevice>();
        mOfflineDeviceList = new ArrayList<XPGWifiDevice>();
        mFindStateDeviceList = new ArrayList<XPGWifiDevice>();
        mCurrentLoginIndex = 0;
        mCurrentFindIndex = 0;
        mRetry = 0;
        for (int i = 0; i < list.size(); i++) {
            XPGWifiDevice tempDevice = list.get(i);
            // Rebinds the global CURRENT_DEVICE to the fresh object with the same MAC, so later
            // code works on the newly discovered instance.
            if (XNineApplication.CURRENT_DEVICE != null && TextUtils.equals(XNineApplication.CURRENT_DEVICE.getMacAddress(), tempDevice.getMacAddress())) {
                XNineApplication.CURRENT_DEVICE = tempDevice;
            }
            if (tempDevice.isOnline() && tempDevice.getPasscode() != null && !tempDevice.getPasscode().equals("") && tempDevice.isBind(ConfigManager.getUser().getUid())) {
                mConnectedDeviceList.add(tempDevice);
            }
            if (tempDevice.getPasscode() == null || tempDevice.getPasscode().equals("") || !tempDevice.isBind(ConfigManager.getUser().getUid())) {
                mNewDeviceList.add(tempDevice);
            }
            if (!tempDevice.isOnline()) {
                mOfflineDeviceList.add(tempDevice);
            }
        }
    }

    /**
     * 在底部弹出添加设备菜单
     */
    private void showAddList() {
        // Shows the add menu full-width at the bottom of vTotalLayout with a transparent
        // background; focusable and outside-touch are set after showing, and update() applies
        // them.
        final LayoutInflater layoutInflater = (LayoutInflater)
                XNineApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.xnine_view_devicelist_add_list, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setAddListListener(popupWindow, contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(vTotalLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setAnimationStyle(R.style.DialogAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void showBindList(XPGWifiDevice device) {
        // Same popup setup as showAddList, with the bind/unbind menu layout for one device.
        final LayoutInflater layoutInflater = (LayoutInflater)
                XNineApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.view_baijia_liuyanlist, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setBindListListener(device, popupWindow, contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(vTotalLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setAnimationStyle(R.style.DialogAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * @param popupWindow
     * @param view        设置弹出框的监听器
     */
    private void setAddListListener(final PopupWindow popupWindow, View view) {
        // Scan opens CaptureActivity and add opens WifiSetTipsActivity; each button closes the
        // popup first.
        TextView bindTxt = view.findViewById(R.id.xnine_device_list_menu_scan_bind);
        bindTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                startActivity(intent);
            }
        });
        TextView addTxt = view.findViewById(R.id.xnine_device_list_menu_add);
        addTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(mActivity, WifiSetTipsActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.xnine_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * @param popupWindow
     * @param view        设置弹出框的监听器
     */
    private void setBindListListener(final XPGWifiDevice tempDevice, final PopupWindow popupWindow, View view) {
        // The label is chosen when the menu opens, but the click checks isBind again at tap time.
        // Both actions show a dialog with the MAC address, and their results arrive in
        // sdkListener, which closes it and fetches the list again on success.
        TextView bindTxt = view.findViewById(R.id.xnine_device_bind);
        if (tempDevice.isBind(ConfigManager.getUser().getUid())) {
            bindTxt.setText(R.string.xnine_device_unbind);
        } else {
            bindTxt.setText(R.string.xnine_device_bind);
        }
        bindTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (tempDevice.isBind(ConfigManager.getUser().getUid())) {
                    mDialog = UIUtil
                            .showDialog(mActivity,
                                    (getString(R.string.xnine_device_unbinding) + tempDevice
                                            .getMacAddress()));
                    XPGWifiSDK.sharedInstance().unbindDevice(ConfigManager.getUser().getUid(),
                            ConfigManager.getUser().getToken(),
                            tempDevice.getDid(),
                            tempDevice.getPasscode());
                } else {
                    mDialog = UIUtil
                            .showDialog(mActivity,
                                    (getString(R.string.common_bindng) + tempDevice
                                            .getMacAddress()));
                    XPGWifiSDK.sharedInstance().bindDevice(ConfigManager.getUser().getUid(),
                            ConfigManager.getUser().getToken(),
                            tempDevice.getDid(),
                            tempDevice.getPasscode(),
                            tempDevice.getRemark());
                }
            }
        });
        view.findViewById(R.id.xnine_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Single no-argument callback type.
     */
    public interface ClickListener {
        void setClick();
    }
}
