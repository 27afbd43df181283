/*
 * Handles account operations. login posts the account to a fixed action path through the app's
 * HTTP layer and turns the JSON data of a successful reply into a UserInfo for the caller's
 * listener. The other methods forward straight to the XPGWifiSDK shared instance and return
 * nothing. Their outcomes arrive through whichever SDK listener is set, as PersonalFragment does
 * before it calls userLogout. A shared instance is available through instance(), though the
 * constructor is also public and PersonalFragment creates its own.
 */
package com.system.xnine.manager;

import com.google.gson.Gson;
import com.system.xnine.model.ResultInfo;
import com.system.xnine.model.UserInfo;
import com.system.xnine.request.BaseHttpManager;
import com.system.xnine.request.ContentListener;
import com.system.xnine.request.HttpManager;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAndRegisterManager {
	
	private final static String TAG = "LoginAndRegisterManager";
	private static LoginAndRegisterManager instance = null;
	private Gson mGson;
	
	public LoginAndRegisterManager() {
		mGson = new Gson();
	}
	
	public static LoginAndRegisterManager instance() {
        if (instance == null) {
            instance = new LoginAndRegisterManager();
        }
        return instance;
    }
	
	/**
	 * Only the account goes into the request, under the parameter name baijiafanSign. Listener
	 * callbacks are passed straight through, except success, which is parsed first.
	 */
	public void login(String account, String pwd, final ContentListener<UserInfo> listener) {
		List<NameValuePair> lists = new ArrayList<NameValuePair>();
		lists.add(new BasicNameValuePair("baijiafanSign", account));
		HttpManager httpManager = new HttpManager("welfare/modifysign.action", lists,
				new BaseHttpManager.IPreRequestListener() {
			@Override
			public void onError(String code, String msg) {
				listener.onError(code, msg);
			}

			@Override
			public void onPreExecute() {
				listener.onPreExecute();
			}

			@Override
			public void onSuccess(ResultInfo result) {
				// This assumes the data response is a JSONObject. Any other type throws a
				// ClassCastException inside this callback before the listener is reached.
				UserInfo info = mGson.fromJson(((JSONObject) result.getDataResponse()).toString(), UserInfo.class);
				listener.onSuccess(info);
			}
		});
		// The error display setting is applied before request() so that it covers this call.
		httpManager.isShowNetError(true);
		httpManager.request();
	}
	
	public void userLoginWithUserName(String userName, String password){
		XPGWifiSDK.sharedInstance().userLoginWithUserName(userName, password);
	}
	
	public void getCaptchaCode(){
		// The SDK call returns nothing here, so the captcha must be picked up from an SDK
		// listener.
		XPGWifiSDK.sharedInstance().getCaptchaCode("YOUR_APP_SECRET");
	}
	
	public void requestSendPhoneSMSCode(String token, String captchaId, String captchaCode, String phone){
		XPGWifiSDK.sharedInstance().requestSendPhoneSMSCode(token, captchaId, captchaCode, phone);
	}
	
	public void registerUserByPhoneAndCode(String phone, String password, String code){
		XPGWifiSDK.sharedInstance().registerUserByPhoneAndCode(phone, password, code);
	}
	
	public void changePwdByPhone(String phone, String password, String code){
		// The SDK takes the code before the password, the reverse of this method's parameter
		// order, so the arguments are swapped on purpose.
		XPGWifiSDK.sharedInstance().changeUserPasswordByCode(phone, code, password);
	}
	
	public void registerUserByEmail(String email, String pwd){
		XPGWifiSDK.sharedInstance().registerUserByEmail(email, pwd);
	}
	public void changePwdByEmail(String email){
		XPGWifiSDK.sharedInstance().changeUserPasswordByEmail(email);
	}
	/**
	 * Success or failure is reported later through the SDK listener's didUserLogout.
	 */
	public void userLogout(String uid){
		XPGWifiSDK.sharedInstance().userLogout(uid);
	}

}
