/*
 * Startup screen: points the cloud SDK at its service hosts, restores a saved login from stored
 * preferences, and waits for the SDK's current-cloud-service callback. That callback requests a
 * product update and schedules jump, so the screen stays up for at least MAX_TIME. jump goes to
 * the main screen when a login is known and to the login screen otherwise, passing the "seerecord"
 * extra along. When a token and a bound push channel id are both stored, jump first resumes push
 * and resends the device information.
 */
package com.system.xnine.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.login.LoginActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.UserInfo;
import com.system.xnine.push.jpush.PushUtil;
import com.system.xnine.request.SendInfosService;
import com.system.xnine.util.Logger;
import com.system.xnine.xpg.Configs;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import java.util.concurrent.ConcurrentHashMap;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";

	/**
	 * Minimum time in milliseconds the splash stays visible, counted from initCloudService.
	 */
	private static final long MAX_TIME = 3000;

	private boolean mIsLoginSuccess;

	private long mStartTime, mEndTime;

	private boolean mSeeRecord;

	private String uid, token;

	public SplashActivity() {
		super(R.layout.xnine_activity_splash);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void init() {
		super.init();
		// Order matters: the start time is taken in initCloudService, and the stored login and the
		// extra that jump reads are loaded right after it.
		initCloudService();
		initPage();
		initIntent();
	}

	/**
	 * 初始化云服务环境
	 */
	private void initCloudService() {
		// Start of the interval that didGetCurrentCloudService compares with MAX_TIME.
		mStartTime = System.currentTimeMillis();
		XPGWifiSDK.sharedInstance().setCloudService("usapi.gizwits.com", Configs.PORT, "ussite.gizwits.com", Configs.PORT);
	}

	/**
	 * 初始化跳转页面
	 */
	private void initPage() {
		token = ConfigurationManager.instance().getString("seed.prefs.user.token");
		uid = ConfigurationManager.instance().getString("seed.prefs.user.uid");
		// A saved login needs both token and uid. The stored login account and password_type entry
		// are then wrapped with them into the current user.
		if (token != null && uid != null) {
			mIsLoginSuccess = true;
			UserInfo userinfo = new UserInfo(uid, ConfigurationManager.instance().getString(
					"seed.prefs.user.login_account"), ConfigurationManager.instance().getString(
					"seed.prefs.user.password_type"), token);
			ConfigManager.instance(getApplication());
			ConfigManager.setUser(userinfo);
		}
	}

	private void initIntent() {
		mSeeRecord = getIntent().getBooleanExtra("seerecord", false);
	}

	private void jump() {
		if (mIsLoginSuccess) {
			// A token that is stored but empty still leads to the main screen, but skips the push
			// steps below.
			if (!TextUtils.isEmpty(token)) {
				if (!TextUtils.isEmpty(ConfigurationManager.instance().getString(
						"bind_channel_id"))) {
					// The user is rebuilt from storage so the current user holds the stored values
					// before the device information is sent.
					UserInfo userinfo = new UserInfo(uid, ConfigurationManager.instance().getString(
							"seed.prefs.user.login_account"), ConfigurationManager.instance().getString(
							"seed.prefs.user.password_type"), token);
					ConfigManager.instance(getApplication());
					ConfigManager.setUser(userinfo);
					// 开启推送服务
					PushUtil.resumePush();
					// 再次发送设备信息
					SendInfosService.sendDeviceInfos(this, token, ConfigurationManager.instance().getString(
							"bind_channel_id"), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, String arg1) {

						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {

						}
					}, true);

				}
			}
			// Reached for any known login, whether or not the push steps ran.
			jumpToMain();
		} else {
			jumpToLogin();
		}

	}

	private void login(String account, String pwd) {
		LoginAndRegisterManager manager = new LoginAndRegisterManager();
		manager.userLoginWithUserName(account, pwd);
	}

	@Override
	protected void didUserLogin(int error, String errorMessage, String uid, String token) {
		if (error == 0) {
			// Sets the same flag and user as initPage, so a later jump treats this login like a
			// saved one.
			mIsLoginSuccess = true;
			UserInfo userinfo = new UserInfo(uid, ConfigurationManager.instance().getString(
					"seed.prefs.user.login_account"), ConfigurationManager.instance().getString(
					"seed.prefs.user.password_type"), token);
			ConfigManager.instance(getApplication());
			ConfigManager.setUser(userinfo);
		}
	}

	@Override
	protected void didUpdateProduct(int result, String productKey) {
		if (result == 0) {
			Logger.d(TAG, "didUpdateProduct success");
		} else {
			Logger.d(TAG, "didUpdateProduct fail");
		}
	}

	@Override
	protected void didGetCurrentCloudService(int result, String errorMessage, ConcurrentHashMap<String, String> cloudServiceInfo) {
		super.didGetCurrentCloudService(result, errorMessage, cloudServiceInfo);
		mEndTime = System.currentTimeMillis();
		// Elapsed time since initCloudService. For example, a callback after 1200 ms waits another
		// 1800 ms, while one after 3500 ms jumps at once.
		final long time = mEndTime - mStartTime;
		XPGWifiSDK.sharedInstance().updateDeviceFromServer("YOUR_PRODUCT_KEY");
		// jump runs on the UI thread, and the delay Handler is created there, so it posts back to
		// the main looper.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (time > MAX_TIME) {
					jump();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							jump();
						}
					}, MAX_TIME - time);
				}
			}
		});

		// The returned hosts and ports are only logged, and only on success; jump is scheduled
		// whatever the result.
		if (result == 0) {
			String apidomain = cloudServiceInfo.get("openAPIDomain");
			String apiPort = cloudServiceInfo.get("openAPIPort");
			String sitedomain = cloudServiceInfo.get("siteDomain");
			String sitePort = cloudServiceInfo.get("sitePort");

			Logger.d(TAG, "didGetCurrentCloudService" + " result: " + result + " errorMessage: " + errorMessage
					+ " openAPIDomain: " + apidomain + " openAPIPort: " + apiPort + " siteDomain: " + sitedomain
					+ " sitePort: " + sitePort);
		}
	}

	private void jumpToLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		// Forwards the seerecord flag received at startup to the next screen.
		intent.putExtra("seerecord", mSeeRecord);
		startActivity(intent);
		finish();
	}

	private void jumpToMain() {
		// Clears the stored logout flag before entering the main screen.
		ConfigurationManager.instance().setBoolean("is_logout", false);
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("seerecord", mSeeRecord);
		startActivity(i);
		finish();
	}
}
