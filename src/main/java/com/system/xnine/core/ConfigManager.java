/*
 * Holds app-wide settings, mostly as static fields that live as long as the process. A singleton
 * created with a Context reads screen size, density, app version and locale into static fields
 * once. Font, flag and map state is kept only in memory. The user account, token and default
 * address are stored through ConfigurationManager. Vibration, voice and a one-time tip flag are
 * stored in private SharedPreferences files. Path fields such as SHOW_ROOT are null until
 * setRootFilesDir runs.
 */
package com.system.xnine.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.system.xnine.XNineApplication;
import com.system.xnine.model.AddressInfo;
import com.system.xnine.model.UserInfo;
import com.system.xnine.util.DisplayUtil;
import com.system.xnine.util.SystemUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ConfigManager {

    /**
     * Stores the context in a static field before setupAllVariables reads it, which is why
     * instance() is the only way in.
     */
    private ConfigManager(Context context) {
        mContext = context;
        setupAllVariables();
    }

    private static Context mContext;

    private static ConfigManager instance;

    /**
     * Builds the singleton on the first call only; later calls return it and ignore their context
     * argument. Synchronized so concurrent first calls create one instance.
     */
    public static synchronized ConfigManager instance(Context context) {
        return instance != null ? instance : (instance = new ConfigManager(context));
    }

    /*
         * 获取用户token/uid/
         */
    private static UserInfo mUserInfo = null;
    private static String mSessionCode;
    private static String mUid;

    /**
     * Reads the display metrics three times and joins language and country with an underscore,
     * e.g. language "zh" and country "CN" give "zh_CN".
     */
    private static void setupAllVariables() {
        SCREEN_WIDTH = DisplayUtil.getDisplayMetrics(mContext).widthPixels;
        SCREEN_HEIGHT = DisplayUtil.getDisplayMetrics(mContext).heightPixels;
        SCREEN_DPI = DisplayUtil.getDisplayMetrics(mContext).densityDpi;
        VERNAME = SystemUtil.getAppVersionName(mContext);
        VERCODE = SystemUtil.getAppVersionCode(mContext);
        LANGUAGE_COUNTRY = mContext.getResources().getConfiguration().locale.getLanguage() + "_"
                + mContext.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 手机SDcard根目录
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * SDcard下的SHOW目录
     */
    public static final String ROOT = SDCARD_PATH + File.separator + "SHOW" + File.separator;
    /**
     * 设置根目录
     */
    public static String SHOW_ROOT = null;

    /**
     * 联系人列表缓存
     */
    private static HashMap<String, String> contactsMap;

    /**
     * 用户代理
     */
    public static String USER_AGENT;

    /**
     * Names of files or SharedPreferences stores; VIBRATOR and VOICE are the preference file names
     * the sound and vibration settings below use.
     */
    public static final String FACE = "_face.bin";
    public static HashMap<String, String> groupUrls;// 频道地址

    public static final String VIBRATOR = "vibrator.bean";

    public static final String VOICE = "voice.bean";
    public static final String HISTORY_FRAMES = "history_frames.bin";
    public static final String HISTORY_SEARCH_FOLLOW = "_search_history_follow.bin";// 搜索关注历史
    public static final String HISTORY_SEARCH_FOLLOWING = "_search_history_following.bin";// 搜索粉丝历史

    /**
     * 关注目录
     */
    public static String SHOW_FOLLOW = null;
    /**
     * YOHOSHOW话题
     */
    public static String YOHOSHOW_TOPIC = null;

    /**
     * YOHOSHOW下载目录
     */
    public static String YOHOSHOW_DOWNLOAD = null;
    public static String VERNAME;
    public static int VERCODE;
    public static String UNREAD_NEWS;
    public static String UNREAD_CHAT;
    public static float sortGirdShowHeight = 45f;
    public static int UNREAD_FRIENDS;
    /**
     * Stays 0 until instance() has run setupAllVariables, so code reading it earlier gets 0.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_DPI;
    public static int SCREEN_STATUS_BAR_HEIGHT = 0;
    public static int SCREEN_REAL_HEIGHT = 0;
    public static String LANGUAGE_COUNTRY;
    public static String mBaiduChannelId = null;
    public static String mBaiduUserId = null;
    /**
     * 是否有消息
     */
    private static boolean isPushMsg = false;
    /**
     * 消息类型
     */
    private static String msgType;

    /**
     * 是否有聊天消息
     */
    private static boolean isPushChat = false;

    /**
     * 是否有邀请入群消息
     */
    private static boolean isPushInvite = false;
    /**
     * 是否首页
     */
    private static boolean isIndex = false;
    /**
     * 是否发现页面
     */
    private static boolean isDiscover = false;


    /**
     * These page and push flags are plain statics with no storage behind them, so they reset to
     * their initial values when the process ends.
     */
    public static boolean isIndex() {
        return isIndex;
    }

    public static void setIndex(boolean isIndex) {
        ConfigManager.isIndex = isIndex;
    }

    public static boolean isDiscover() {
        return isDiscover;
    }

    public static void setDiscover(boolean isDiscover) {
        ConfigManager.isDiscover = isDiscover;
    }

    public static boolean isPushChat() {
        return isPushChat;
    }

    public static boolean isPushInvite() {
        return isPushInvite;
    }

    public static void setPushInvite(boolean isPushInvite) {
        ConfigManager.isPushInvite = isPushInvite;
    }

    public static void setPushChat(boolean isPushChat) {
        ConfigManager.isPushChat = isPushChat;
    }

    public static boolean isPushMsg() {
        return isPushMsg;
    }

    public static String getMsgType() {
        return msgType;
    }

    public static void setMsgType(String msgType) {
        ConfigManager.msgType = msgType;
    }

    public static void setPushMsg(boolean isPushMsg) {
        ConfigManager.isPushMsg = isPushMsg;
    }

    /**
     * 是否有item被点击
     */
    public static boolean isClickItem = false;

    public static boolean isClickItem() {
        return isClickItem;
    }

    public static void setClickItem(boolean isClickItem) {
        ConfigManager.isClickItem = isClickItem;
    }

    public static HashMap<String, String> getGroupUrls() {
        return groupUrls;
    }

    public static void setGroupUrls(HashMap<String, String> groupUrls) {
        ConfigManager.groupUrls = groupUrls;
    }

    /**
     * 自定义字体记录 Regular
     */
    public static Typeface mFaceRegular;
    /**
     * 自定义字体记录 Medium
     */
    public static Typeface mFaceMedium ;

    /**
     * The typeface is loaded from assets on the first call and cached; both Regular overloads
     * share it, so later calls reuse it whatever context they pass.
     */
    public static void setTypeface_DinRegular(Context mContext, TextView mTextView) {
        if (mFaceRegular == null) {
            mFaceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN_Regular.otf");
        }
        mTextView.setTypeface(mFaceRegular);
    }

    public static void setTypeface_DinRegular(Context mContext, Button mButton) {
        if (mFaceRegular == null) {
            mFaceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN_Regular.otf");
        }
        mButton.setTypeface(mFaceRegular);
    }

    /**
     * Same lazy cache as the Regular overloads, kept in mFaceMedium.
     */
    public static void setTypeface_DinMedium(Context mContext, TextView mTextView) {
        if (mFaceMedium == null) {
            mFaceMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN_Medium.otf");
        }
        mTextView.setTypeface(mFaceMedium);
    }

    public static void setTypeface_DinMedium(Context mContext, Button mButton) {
        if (mFaceMedium == null) {
            mFaceMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN_Medium.otf");
        }
        mButton.setTypeface(mFaceMedium);
    }

    public static final String EMOJI_NATIVE_TIP_PAHT = "emoji_native_tip.bean";
    public static int mCurEmojiIndex = 0;

    public static int getmCurEmojiIndex() {
        return mCurEmojiIndex;
    }

    public static void setmCurEmojiIndex(int mCurEmojiIndex) {
        ConfigManager.mCurEmojiIndex = mCurEmojiIndex;
    }

    /**
     * Only sets the flag to true; nothing here clears it, so after one call getNativeVerClick
     * returns true from then on.
     */
    public static void setNativeVerClick(Context context) {

        SharedPreferences saf = context.getSharedPreferences(EMOJI_NATIVE_TIP_PAHT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saf.edit();
        editor.putBoolean("isNativeClickItem", true);
        editor.commit();
    }

    /**
     * 本地版本更新提示
     */
    public static boolean getNativeVerClick(Context context) {
        // Defaults to false when the flag was never written.
        SharedPreferences saf = context.getSharedPreferences(EMOJI_NATIVE_TIP_PAHT, Context.MODE_PRIVATE);
        return saf.getBoolean("isNativeClickItem", false);

    }

    /**
     * Uses the app's external files directory if it exists, otherwise a SHOW-based path on
     * external storage, then adds subfolders. For example, with a files directory of /x/files,
     * SHOW_FOLLOW becomes /x/files/Follows/.
     */
    public static void setRootFilesDir(Context context) {

        File appFilesDir = context.getExternalFilesDir(null);
        if (appFilesDir != null) {
            SHOW_ROOT = appFilesDir.getAbsolutePath();
        } else {
            SHOW_ROOT = ROOT + "Show" + File.separator;
        }
        SHOW_FOLLOW = SHOW_ROOT + File.separator + "Follows" + File.separator;
        SHOW_FRAGMENT_PATH = SHOW_ROOT + File.separator + "Fragment" + File.separator;
        YOHOSHOW_TOPIC = SHOW_ROOT + File.separator + "Topic" + File.separator;
        YOHOSHOW_DOWNLOAD = SHOW_ROOT + File.separator + "DownLoad" + File.separator;
    }

    /**
     * 获取联系人列表
     */
    public static HashMap<String, String> getContactsMap() {
        return contactsMap;
    }

    public static void setContactsMap(HashMap<String, String> contactsMap) {
        ConfigManager.contactsMap = contactsMap;
    }

    /**
     * Plain shared HashMaps with no synchronization, used as process-wide key-value stores.
     */
    public static Map<String, Object> mHashMap = new HashMap<>();
    public static Map<String, Object> mPushHashMap = new HashMap<>();

    public static String SHOW_FRAGMENT_PATH = null;

    /**
     * 保存账号
     */
    public static void saveAccout(String account, Context context) {

        // The account string is stored under its key through ConfigurationManager; the context
        // argument is not read.
        ConfigurationManager.instance()
                .setString("seed.prefs.user.login_phone", account);

    }

    /**
     * 获取保存账号
     */
    public static String getAccout(Context context) {
        return ConfigurationManager.instance().getString("seed.prefs.user.login_phone");
    }

    //保存用户信息
    public static void setUser(UserInfo user) {
        // Keeps the user in memory and stores account, password, token and uid separately; a null
        // user throws when its getters are called.
        mUserInfo = user;
        ConfigurationManager.instance()
                .setString("seed.prefs.user.login_account", user.getAccount());
        ConfigurationManager.instance()
                .setString("seed.prefs.user.password_type", user.getPwd());

        ConfigurationManager.instance()
                .setString("seed.prefs.user.token", user.getToken());
        ConfigurationManager.instance()
                .setString("seed.prefs.user.uid", user.getUid());


    }

    /**
     * Returns only the in-memory copy, so it is null in a new process until setUser runs, even
     * though the fields were stored.
     */
    public static UserInfo getUser() {
        return mUserInfo;
    }

    /**
     * Clears the stored user through ConfigurationManager before dropping the in-memory copy.
     */
    public static void clearUser() {
        ConfigurationManager.instance().cleanUser();
        mUserInfo = null;
    }

    //保存默认地址
    public static void setDefaultAddress(AddressInfo info) {
        // The four address fields are stored under separate keys, and getDefaultAddressInfo reads
        // the same keys back.
        ConfigurationManager.instance()
                .setString("seed.prefs.address.nickname", info.getConsignee());
        ConfigurationManager.instance()
                .setString("seed.prefs.address.phone", info.getPhone());
        ConfigurationManager.instance()
                .setString("seed.prefs.address", info.getAddress());
        ConfigurationManager.instance()
                .setString("seed.prefs.address.area", info.getArea());


    }

    public static AddressInfo getDefaultAddressInfo() {

        // Always returns a new object, even when nothing was saved; each field then holds whatever
        // ConfigurationManager returns for a missing key.
        AddressInfo info = new AddressInfo();
        String nickName = ConfigurationManager.instance()
                .getString("seed.prefs.address.nickname");
        String phone = ConfigurationManager.instance()
                .getString("seed.prefs.address.phone");

        String address = ConfigurationManager.instance()
                .getString("seed.prefs.address");

        String area = ConfigurationManager.instance()
                .getString("seed.prefs.address.area");


        info.setConsignee(nickName);
        info.setPhone(phone);
        info.setAddress(address);
        info.setArea(area);
        return info;
    }

    //设置是否开启震动
    public static void setVibratorStatue(Context context, boolean statue) {
        // Written through the caller's context but read back through the application context; both
        // use the same VIBRATOR preference file.
        SharedPreferences saf = context.getSharedPreferences(VIBRATOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saf.edit();
        editor.putBoolean("vibraStatue", statue);
        editor.commit();
    }

    /**
     * Off (false) until a setting has been saved.
     */
    public static boolean getVibratorStatue() {
        SharedPreferences saf = XNineApplication.getContext()
                .getSharedPreferences(VIBRATOR, Context.MODE_PRIVATE);
        return saf.getBoolean("vibraStatue", false);

    }

    /**
     * 设置是否开启声音
     */
    public static void setVoicetatue(Context context, boolean statue) {
        // Stored in the VOICE preference file under its own key, separate from the vibration
        // setting.
        SharedPreferences saf = context.getSharedPreferences(VOICE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saf.edit();
        editor.putBoolean("voiceStatue", statue);
        editor.commit();
    }

    /**
     * Like the vibration setting, it is read through the application context and is false until
     * saved.
     */
    public static boolean getVoiceStatue() {

        SharedPreferences saf = XNineApplication.getContext()
                .getSharedPreferences(VOICE, Context.MODE_PRIVATE);

        return saf.getBoolean("voiceStatue", false);
    }
}
