/*
 * Settings screen with help, device, update and logout rows. On init it registers with EventBus
 * and the push listener, wires the clicks and shows the app version. An UpdateEvent stores the
 * response and turns the version label into an upgrade badge. The upgrade row opens the update
 * dialog only after such an event. Logout points the SDK listener here first, so the result
 * reaches didUserLogout. On success that method stops push, may report device info, clears the
 * stored user, sets is_logout and opens the login screen.
 */
package com.system.xnine.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.login.LoginActivity;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.eventbus.UpdateEvent;
import com.system.xnine.push.PushUtil;
import com.system.xnine.request.SendInfosService;
import com.system.xnine.util.Logger;
import com.system.xnine.util.SystemUtil;
import com.system.xnine.util.UIUtil;
import com.umeng.update.UmengUpdateAgent;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import de.greenrobot.event.EventBus;

public class PersonalFragment extends BaseFragment {
	
	private static final String TAG = "PersonalFragment";
	private RelativeLayout vHelpLayout;
	private RelativeLayout vDeviceLayout;
	private RelativeLayout vUpgradeLayout;
	private RelativeLayout vLogoutLayout;
	private TextView vVersionName;
	private UpdateEvent mUpdateEvent;
    
	public PersonalFragment() {
		super(R.layout.xnine_fragment_personal);
	}
	public static PersonalFragment getInstance() {
		return new PersonalFragment();
	}
	@Override
	protected void initComponents() {
		super.initComponents();
		PushUtil.addPushListener();
		// Paired with unregister in onDestroy. EventBus delivers UpdateEvent to onEventMainThread
		// by that method name.
		EventBus.getDefault().register(this);
		
		vHelpLayout = findView(R.id.xnine_personal_help_layout);
		vDeviceLayout = findView(R.id.xnine_personal_device_layout);
		vLogoutLayout = findView(R.id.xnine_personal_logout_layout);
		
		vUpgradeLayout = findView(R.id.xnine_personal_upgrade_layout);
		vVersionName = findView(R.id.xnine_upgrade_version_name);
		
		setListener();
		init();
	}
	
	/**
	 * Each new event replaces the stored one, so the dialog always uses the latest response.
	 */
	public void onEventMainThread(UpdateEvent event) {
		mUpdateEvent = event;
		showUpgrade();
	}
	
	/**
	 * The opposite of showVersion: the label swaps from version text to a white-on-badge upgrade
	 * prompt.
	 */
	private void showUpgrade() {
		vVersionName.setText(R.string.xnine_settinghome_upgrade);
		vVersionName.setTextColor(getResources().getColor(R.color.pure_white));
		vVersionName.setBackgroundResource(R.drawable.xnine_device_settinghome_upgrade_bg);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
	}
	
	private void setListener() {
		vHelpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, HelpActivity.class);
				startActivity(i);
			}
		});
		
		vDeviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, DeviceActivity.class);
				startActivity(i);
			}
		});
		
		vLogoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				// The listener has to be set before logout() calls the SDK, or didUserLogout would
				// go to whatever listener was set before.
				XPGWifiSDK.sharedInstance().setListener(sdkListener);
				logout();
			}
		});
		
		vUpgradeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any UpdateEvent arrives, clicking this row does nothing.
				if (mUpdateEvent != null) {
					UmengUpdateAgent.showUpdateDialog(XNineApplication.getContext(), mUpdateEvent.getUpdateInfo());
				}
			}
		});
	}
	
	private void init() {
		showVersion();
	}
	
	private void showVersion() {
		vVersionName.setText("V" + SystemUtil.getAppVersionName(mActivity));
		vVersionName.setTextColor(getResources().getColor(R.color.main_gray));
		// A resource id of 0 removes any upgrade badge set earlier.
		vVersionName.setBackgroundResource(0);
	}
	
	/**
	 * A failure here, such as no stored user, shows the operation-failed message, and
	 * didUserLogout is not called.
	 */
	private void logout() {
		try {
			LoginAndRegisterManager manager = new LoginAndRegisterManager();
			// Called only for its effect; the returned object is discarded before the static
			// getUser call.
			ConfigManager.instance(XNineApplication.getContext());
			manager.userLogout(ConfigManager.getUser().getUid());
		} catch (Throwable e) {
			UIUtil.showShortMessage(R.string.common_operate_fail);
		}
	}
	
	private XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {
		
		@Override
		public void didUserLogout(int result, String errorMessage) {
			// A result of 0 counts as success. Any other value only shows the SDK's error message.
			if (result == 0){
				// If this callback is not on the UI thread, the cleanup is queued, and the login
				// screen below may start before it runs.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JPushInterface.stopPush(XNineApplication.getContext());
						String token = ConfigurationManager.instance().getString("seed.prefs.user.token");
						// Device info is sent only when both the stored token and the channel id
						// are non-empty. Its outcome is only logged.
						if(!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(ConfigurationManager.instance().getString("bind_channel_id"))){
							String bind_channel_id = ConfigurationManager.instance().getString("bind_channel_id");
							SendInfosService.sendDeviceInfos(mActivity, token,
									bind_channel_id, new AsyncHttpResponseHandler() {

										@Override
										public void onFailure(Throwable arg0,
												String arg1) {
											Logger.d(TAG, "onFailure");
										}
										
										@Override
										public void onSuccess(int arg0, String arg1) {
											Logger.d(TAG, "onSuccess");
										}

									}, false);
						}
						ConfigManager.instance(XNineApplication.getContext());
						ConfigManager.clearUser();
						// Clearing the user and setting is_logout happen whether or not device
						// info was sent.
						ConfigurationManager.instance().setBoolean("is_logout", true);
					}
				});
				
				Intent i = new Intent(mActivity, LoginActivity.class);
				// SINGLE_TOP reuses a LoginActivity already at the top instead of stacking a new
				// one. The hosting activity is then finished.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				mActivity.finish();
			} else {
				showMsgOnMainThread(errorMessage);
			}
		}
		
	};

}
