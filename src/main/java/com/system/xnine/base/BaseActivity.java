/*
 * Common base for the app's screens. It registers each instance with the application's activity
 * list, routes every callback of the device SDK and of the current device to overridable hook
 * methods, and offers a shared loading dialog. onCreate installs the listeners; then, for a
 * nonzero layout, it sets the content view and calls findViews, setListeners and init in that
 * order, and init is where the dialog is created. onResume installs the listeners again and asks
 * for a reconnect unless MainActivity is on top. The static device lists and the received-data
 * handling in common are shared by all subclasses.
 */
package com.system.xnine.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.push.PushUtil;
import com.system.xnine.request.SendInfosService;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.SystemUtil;
import com.system.xnine.util.UIUtil;
import com.system.xnine.widget.LoadProgressDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;
import com.xtremeprog.xpgconnect.XPGWifiSSID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	public Context mContext;//当前上下文
	private LoadProgressDialog mDialog;//等待对话框，某些任务过程中需要等待
	/**
	 * Given by the subclass constructor. A value of 0 skips the whole view setup in onCreate and
	 * leaves the dialog null.
	 */
	private final int mLayoutResId; // 布局文件

	/**
	 * Static, so one value is shared by every activity instance.
	 */
	protected static XPGWifiDevice mXpgWifiDevice;
	// 设备列表
	public static List<XPGWifiDevice> deviceslist = new ArrayList<XPGWifiDevice>();

	// 绑定设备列表
	protected static List<XPGWifiDevice> bindlist = new ArrayList<XPGWifiDevice>();

	/**
	 * Forwards each device callback to the matching hook of this activity and logs after the hook
	 * returns. It is installed on XNineApplication.CURRENT_DEVICE in onCreate and onResume.
	 */
	protected XPGWifiDeviceListener deviceListener = new XPGWifiDeviceListener() {
		@Override
		public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
			BaseActivity.this.didDeviceOnline(device, isOnline);
			Logger.d(TAG, "didDeviceOnline");
		}

		@Override
		public void didDisconnected(XPGWifiDevice device) {
			BaseActivity.this.didDisconnected(device);
			Logger.d(TAG, "didDisconnected");

		}

		@Override
		public void didLogin(XPGWifiDevice device, int result) {
			BaseActivity.this.didLogin(device, result);
			Logger.d(TAG, "didLogin");

		}

		@Override
		public void didReceiveData(XPGWifiDevice device,
				ConcurrentHashMap<String, Object> dataMap, int result) {
			BaseActivity.this.didReceiveData(device, dataMap, result);
			Logger.d(TAG, "didReceiveData");

		}

		@Override
		public void didQueryHardwareInfo(XPGWifiDevice device, int result,
				ConcurrentHashMap<String, String> hardwareInfo) {
			BaseActivity.this.didQueryHardwareInfo(device, result, hardwareInfo);
			Logger.d(TAG, "didQueryHardwareInfo");

		}
	};

	/**
	 * Forwards each SDK callback to the matching hook. The register and login callbacks first
	 * report device infos for the token when both the token and the stored "bind_channel_id" are
	 * non-empty, then call the hook either way.
	 */
	protected XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {
		@Override
		public void didBindDevice(int error, String errorMessage, String did) {
			BaseActivity.this.didBindDevice(error, errorMessage, did);
			Logger.d(TAG, "didBindDevice");
		}

		@Override
		public void didUpdateProduct(int error, String productKey) {
			BaseActivity.this.didUpdateProduct(error, productKey);
		}

		@Override
		public void didGetCaptchaCode(int result, String errorMessage,
				String token, String captchaId, String captchaURL) {
			BaseActivity.this.didGetCaptchaCode(result, errorMessage, token,
					captchaId, captchaURL);
		}

		@Override
		public void didChangeUserEmail(int error, String errorMessage) {
			BaseActivity.this.didChangeUserEmail(error, errorMessage);
		}

		@Override
		public void didChangeUserPassword(int error, String errorMessage) {
			BaseActivity.this.didChangeUserPassword(error, errorMessage);
		}

		@Override
		public void didChangeUserPhone(int error, String errorMessage) {
			BaseActivity.this.didChangeUserPhone(error, errorMessage);
		}

		@Override
		public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
			BaseActivity.this.didDiscovered(error, devicesList);
			Logger.d(TAG, "didDiscovered");

		}

		@Override
		public void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
			BaseActivity.this.didGetSSIDList(error, ssidInfoList);
		}

		@Override
		public void didRegisterUser(int error, String errorMessage, String uid,
				String token) {
			// A null or empty token, or no stored channel id, skips the report, because
			// TextUtils.isEmpty treats null as empty.
			if (!TextUtils.isEmpty(token)
					&& !TextUtils.isEmpty(ConfigurationManager.instance()
							.getString("bind_channel_id"))) {
				SendInfosService.sendDeviceInfos(BaseActivity.this, token,
						ConfigurationManager.instance().getString(
								"bind_channel_id"),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {// success

							}

							@Override
							public void onFailure(Throwable error,
									String content) {// failed
							}

						}, true);
			}
			// Reached whether or not the report was sent.
			BaseActivity.this.didRegisterUser(error, errorMessage, uid, token);
		}

		@Override
		public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
			BaseActivity.this.didRequestSendPhoneSMSCode(result, errorMessage);
		}

		@Override
		public void didRequestSendVerifyCode(int error, String errorMessage) {
			BaseActivity.this.didRequestSendVerifyCode(error, errorMessage);
		}

		@Override
		public void didSetDeviceWifi(int error, XPGWifiDevice device) {
			BaseActivity.this.didSetDeviceWifi(error, device);
			Logger.d(TAG, "didSetDeviceWifi");

		}

		@Override
		public void didUnbindDevice(int error, String errorMessage, String did) {
			BaseActivity.this.didUnbindDevice(error, errorMessage, did);
		}

		@Override
		public void didUserLogin(int error, String errorMessage, String uid,
				String token) {
			if (!TextUtils.isEmpty(token)
					&& !TextUtils.isEmpty(ConfigurationManager.instance()
							.getString("bind_channel_id"))) {
				SendInfosService.sendDeviceInfos(BaseActivity.this, token,
						ConfigurationManager.instance().getString(
								"bind_channel_id"),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {// success

							}

							@Override
							public void onFailure(Throwable error,
									String content) {// failed
							}

						}, true);
			}
			BaseActivity.this.didUserLogin(error, errorMessage, uid, token);
			Logger.d(TAG, "didUserLogin");

		}

		@Override
		public void didGetCurrentCloudService(int result, String errorMessage,
				ConcurrentHashMap<String, String> cloudServiceInfo) {
			BaseActivity.this.didGetCurrentCloudService(result, errorMessage,
					cloudServiceInfo);
		}

		@Override
		public void didUserLogout(int error, String errorMessage) {
			BaseActivity.this.didUserLogout(error, errorMessage);

		}
	};

	/**
	 * Subclasses pass their layout resource id. With 0, onCreate sets no content view and calls
	 * none of findViews, setListeners or init.
	 */
	public BaseActivity(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		((XNineApplication)getApplication()).addActivity(this);
		XPGWifiSDK.sharedInstance().setListener(sdkListener);
		// The device listener is attached only when a current device exists; otherwise device
		// callbacks do not reach this activity's hooks.
		if (null != XNineApplication.CURRENT_DEVICE) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		if (mLayoutResId != 0) {
			// The content view must be set before findViews, which looks views up in it, and init
			// runs last to create the dialog.
			setContentView(mLayoutResId);
			findViews();
			setListeners();
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK and device listeners are set again on every resume, so this activity's
		// listeners are the last ones set even after another activity set its own.
		XPGWifiSDK.sharedInstance().setListener(sdkListener);
		if (null != XNineApplication.CURRENT_DEVICE) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		JPushInterface.onResume(this);
		// Compares the top activity's full class name with MainActivity's. Any other result,
		// including null, triggers DeviceUtil.reconnect.
		if (!TextUtils.equals(
				SystemUtil.getTopActivityName(XNineApplication.getContext()),
				"com.system.xnine.main.MainActivity")) {
			DeviceUtil.reconnect();// 重新进行连接
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered here, so closeApplication no longer finishes this activity once it is
		// destroyed.
		super.onDestroy();
		((XNineApplication)getApplication()).removeActivity(this);
	}

	protected abstract void findViews();// 查找View

	protected abstract void setListeners();// 设置监听器

	/**
	 * Casts to whatever view type the caller assigns to. A mismatched type fails with
	 * ClassCastException at the call site.
	 */
	protected final <T extends View> T findView(int id) {
		return (T) super.findViewById(id);
	}

	/**
	 * A subclass that overrides init without calling super.init() never gets a dialog, so
	 * showDialog and dismissDialog then do nothing.
	 */
	protected void init() {//初始化资源、数据和对话框
		initDialog();
	}

	private void initDialog() {
		mDialog = new LoadProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows the loading dialog if it exists and is not already showing. Only a first argument of
	 * false changes cancelability; true leaves it as it was. With no argument the varargs array is
	 * empty, indexing it throws, the inner catch logs the error, and the dialog is still shown.
	 */
	protected void showDialog(boolean... isCancleable) {
		try {
			if (mDialog != null) {
				try {
					if (isCancleable != null) {
						if (!isCancleable[0])
							mDialog.setCancelable(isCancleable[0]);
					}
				} catch (Throwable e) {
					Logger.e(TAG, "showDialog error");
				}
				if (!mDialog.isShowing())
					mDialog.show();
			}
		} catch (Throwable e) {
			Logger.e(TAG, "showDialog error");
		}
	}

	protected void showMsgOnMainThread(final String msg) {
		// Posts the message to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIUtil.showShortMessage(msg);
			}
		});

	}

	/**
	 * Like dismissDialog but posted to the UI thread, so it can be called from any thread; this
	 * variant has no catch around dismiss.
	 */
	protected void dismissDialogOnMainThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
	}

	protected void dismissDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Throwable e) {
			Logger.e(TAG, "dismissDialog");
		}
	}

	/**
	 * Linear search of deviceslist for the first device whose MAC address and did both match,
	 * ignoring case. It returns null when nothing matches, for example when the list is empty. A
	 * null mac or did never matches, because equalsIgnoreCase returns false for null.
	 */
	public static XPGWifiDevice findDeviceByMac(String mac, String did) {
		XPGWifiDevice xpgdevice = null;
		for (int i = 0; i < deviceslist.size(); i++) {
			XPGWifiDevice device = deviceslist.get(i);
			if (device != null) {
				if (device != null) {
					if (device.getMacAddress().equalsIgnoreCase(mac)
							&& device.getDid().equalsIgnoreCase(did)) {
						xpgdevice = device;
						break;
					}
				}
			}
		}
		return xpgdevice;
	}

	protected void didBindDevice(int error, String errorMessage, String did) {

	}

	protected void didChangeUserPhone(int error, String errorMessage) {
	}

	protected void didChangeUserPassword(int error, String errorMessage) {
	}

	protected void didChangeUserEmail(int error, String errorMessage) {
	}

	protected void didGetCaptchaCode(int result, String errorMessage,
			String token, String captchaId, String captchaURL) {
	}

	protected void didUserLogout(int error, String errorMessage) {
	}

	protected void didGetCurrentCloudService(int result, String errorMessage,
			ConcurrentHashMap<String, String> cloudServiceInfo) {
	}

	protected void didUserLogin(int error, String errorMessage, String uid,
			String token) {
	}

	protected void didUpdateProduct(int result, String productKey) {
	}

	protected void didUnbindDevice(int error, String errorMessage, String did) {
	}

	protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
	}

	public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
	}

	protected void didRequestSendVerifyCode(int error, String errorMessage) {
	}

	protected void didRegisterUser(int error, String errorMessage, String uid,
			String token) {
	}

	protected void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
	}

	protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
	}

	protected void didQueryHardwareInfo(XPGWifiDevice device, int result,
			ConcurrentHashMap<String, String> hardwareInfo) {
	}

	/**
	 * Unless a subclass overrides this, received data goes to common.
	 */
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		common(device, dataMap);
	}

	/**
	 * Being static, it can be called without an activity instance. It turns dataMap into a status
	 * string through EncodeUtil.getCode and hands only statuses beginning with "+Z" to
	 * PushUtil.parseContent along with the device. A null dataMap does nothing.
	 */
	public static void common(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap) {
		if (dataMap != null) {
			String status = EncodeUtil.getCode(dataMap);
			Logger.d(TAG, "instr:" + status);
			if (status.startsWith("+Z")) {
				PushUtil.parseContent(device, status);
			} else if (TextUtils.equals("SUCCEED", status)) {

			} else if (TextUtils.equals("ERROR", status)) {

			}
		}
	}

	protected void didLogin(XPGWifiDevice device, int result) { /*- 已登录设备回调函数  */
	}

	/**
	 * Unless a subclass overrides this, every disconnect triggers an immediate reconnect attempt.
	 */
	protected void didDisconnected(XPGWifiDevice device) {
		Logger.d(TAG, "device is didDisconnected");
		DeviceUtil.reconnect();
	}

	/**
	 * Passes this activity as context, together with the device and its online flag, to
	 * DeviceManager.isOnline.
	 */
	protected void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
		DeviceManager.instance();
		DeviceManager.isOnline(this, device, isOnline);
	}
}
