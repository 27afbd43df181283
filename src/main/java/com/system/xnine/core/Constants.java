/*
 * Holds app-wide constants: SharedPreferences file and key names, intent extra keys and actions,
 * data point names, file-type codes and tags, storage paths and search/topic type codes. Almost
 * everything is a compile-time literal. The exceptions are the two folder paths, which are built
 * once, when the class is first loaded, from the external storage root. The class cannot be
 * instantiated, and the nested interfaces group related keys, so callers write, for example,
 * SharePreKey.WIFI_TOGGLE.
 */
package com.system.xnine.core;

import android.os.Environment;

/**
 * All members are static, so code reads them through the class name; no state is held here.
 */
public class Constants {


    /******************************通用常量***********************************/
    public static final String SUCCESS = "SUCCEED";
    public static final String ERROR = "ERROR";

    /*************************SharedPreference常量***************************/
    // SharedPreferences name
    public static final String PREF_NAME = "seed_pref";
    public static final String PREF_KEY_UID = "seed.prefs.user.uid";
    public static final String PREF_KEY_TOKEN = "seed.prefs.user.token";
    public static final String PREF_KEY_FIND_AVATOR = "seed.prefs.user.avator";
    public static final String PREF_KEY_FIND_NICKNAME = "seed.prefs.user.nickname";
    public static final String PREF_KEY_FIND_PASSWORD_TYPE = "seed.prefs.user.password_type";
    public static final String PREF_KEY_USER_LOGIN_PHONE = "seed.prefs.user.login_phone";
    public static final String PREF_KEY_USER_LOGIN_ACCOUNT = "seed.prefs.user.login_account";
    public static final String PREF_KEY_FIND_ADDRESS = "seed.prefs.address";
    public static final String PREF_KEY_FIND_ADDRESS_NICKNAME = "seed.prefs.address.nickname";
    public static final String PREF_KEY_FIND_ADDRESS_PHONE = "seed.prefs.address.phone";
    public static final String PREF_KEY_FIND_ADDRESS_AREA = "seed.prefs.address.area";
    public static final String PREF_KEY_STORAGE_PATH = "seed.prefs.storage.path";
    /**
     * Unlike its neighbours, this key does not use the "seed.prefs." prefix, so a prefix-based
     * lookup or cleanup would not cover it.
     */
    public static final String PREF_KEY_NEED_GUIDE = "com.example.seed.main.guide.need";

    /******************************Activity Key***********************************/
    public static final String METADATA_REQUEST_BUNDLE_TAG = "requestMetaData";


    /******************************SharePre Key***********************************/
    public interface SharePreKey{

        /**
         * Values in this interface are plain snake_case strings; two keys with the same value in
         * one preferences store would overwrite each other, so each new key needs a unique value.
         */
        public static final String SHARE_PRE_MAIN = "share_pre_main";
        public static final String WIFI_TOGGLE = "wifi_toggle";
        public static final String SOUND_TOGGLE_WIFI = "sound_toggle_wifi";
        public static final String SOUND_TOGGLE_INTERNAL = "sound_toggle_internal";
        public static final String CID_TOGGLE = "cid_toggle";
        public static final String GSM_TOGGLE = "gsm_toggle";
        public static final String DEVICE_NAME = "device_name";
        public static final String GSM_NUM = "gsm_num";
        public static final String GSM_PWD = "gsm_pwd";
        public static final String MENU_DIANFU_OUTPUT = "menu_dianfu_output";
        public static final String MENU_CHECK = "menu_check";
        public static final String DEVICE_LOW_TIME = "device_low_time";
        public static final String DEVICE_FAULTS_TIME = "device_faults_time";
        public static final String DEVICE_POLICE_TIME = "device_police_time";
        public static final String DEVICE_IS_YEJIN = "device_is_yejin";
        public static final String SETTING_ARM = "setting_arm";
        public static final String SETTING_TWO_WAY_TALK = "setting_two_way_talk";
        public static final String SETTING_INQUIRY_STATUS = "setting_inquiry_status";
        //五个控件的名字和状态
        public static final String CONTROLLER_NAME_ONE = "controller_name_one";
        /**
         * Name and toggle keys come in pairs numbered one to eight, so controller N uses
         * CONTROLLER_NAME_N together with CONTROLLER_TOGGLE_N.
         */
        public static final String CONTROLLER_TOGGLE_ONE = "controller_toggle_one";
        public static final String CONTROLLER_NAME_TWO = "controller_name_two";
        public static final String CONTROLLER_TOGGLE_TWO = "controller_toggle_two";
        public static final String CONTROLLER_NAME_THREE = "controller_name_three";
        public static final String CONTROLLER_TOGGLE_THREE = "controller_toggle_three";
        public static final String CONTROLLER_NAME_FOUR = "controller_name_four";
        public static final String CONTROLLER_TOGGLE_FOUR = "controller_toggle_four";
        public static final String CONTROLLER_NAME_FIVE = "controller_name_five";
        public static final String CONTROLLER_TOGGLE_FIVE = "controller_toggle_five";
        //六七八
        public static final String CONTROLLER_NAME_SIX = "controller_name_six";
        public static final String CONTROLLER_TOGGLE_SIX = "controller_toggle_six";
        public static final String CONTROLLER_NAME_SEVEN = "controller_name_seven";
        public static final String CONTROLLER_TOGGLE_SEVEN = "controller_toggle_seven";
        public static final String CONTROLLER_NAME_EIGHT = "controller_name_eight";
        public static final String CONTROLLER_TOGGLE_EIGHT = "controller_toggle_eight";

        /**
         * A third set of per-controller keys, separate from the name and toggle pairs above, again
         * numbered one to eight.
         */
        public static final String CONTROLLER_ONE = "controller_one";
        public static final String CONTROLLER_TWO = "controller_two";
        public static final String CONTROLLER_THREE = "controller_three";
        public static final String CONTROLLER_FOUR = "controller_four";
        public static final String CONTROLLER_FIVE = "controller_five";
        public static final String CONTROLLER_SIX = "controller_six";
        public static final String CONTROLLER_SEVEN = "controller_seven";
        public static final String CONTROLLER_EIGHT = "controller_eight";
        //预警管理的5组防区名称
        public static final String DEFENSE_AREA_NAME_ONE = "defense_area_name_one";
        public static final String DEFENSE_AREA_NAME_TWO = "defense_area_name_two";
        public static final String DEFENSE_AREA_NAME_THREE = "defense_area_name_three";
        public static final String DEFENSE_AREA_NAME_FOUR = "defense_area_name_four";
        public static final String DEFENSE_AREA_NAME_FIVE = "defense_area_name_five";
        //六七
        public static final String DEFENSE_AREA_NAME_SIX = "defense_area_name_six";
        /**
         * Seven defense-area name keys in total, one to seven, one fewer than the controller sets.
         */
        public static final String DEFENSE_AREA_NAME_SEVEN = "defense_area_name_seven";
        //报警电话的5组index
        public static final String SAVE_PHONE_ONE_INDEX = "save_phone_one_index";
        public static final String SAVE_PHONE_TWO_INDEX = "save_phone_two_index";
        public static final String SAVE_PHONE_THREE_INDEX = "save_phone_three_index";
        public static final String SAVE_PHONE_FOUR_INDEX = "save_phone_four_index";
        public static final String SAVE_PHONE_FIVE_INDEX = "save_phone_five_index";
    }
    /**
     * Extra names for Intents; DEVICE_NAME here has the same value as SharePreKey.DEVICE_NAME, but
     * the two are independent constants in separate namespaces.
     */
    public interface IntentKey{
        public static final String FORGET_PASSWORD = "forget_password";
        public static final String DEVICE_NAME = "device_name";
        public static final String WIFI_SSID = "wifi_ssid";
        public static final String DEFENSE_AREA_NAME = "defense_area_name";
        public static final String DEVICE_STATUS = "device_status";
        public static final String MAC = "mac";
        public static final String SEE_RECORD = "seerecord";
        //图形验证码的id code token 手机号
        public static final String IMGCODE_CAPTCHAID = "captchaid";
        public static final String IMGCODE_CAPTCHACODE = "captchacode";
        /**
         * The value is the generic word "token", so it can collide with any other extra of that
         * name put into the same Intent.
         */
        public static final String IMGCODE_TOKEN = "token";
        public static final String LOGIN_VERIFY_CODE_PHONE = "login_verify_code_phone";
        public static final String LOGIN_VERIFY_CODE_CODE = "login_verify_code_code";
        public static final String IS_LOGOUT = "is_logout";
    }

    public interface IntentAction{
        /**
         * Custom broadcast action string; sender and receiver must both use this exact value.
         */
        public static final String DEVICE_STATE_CHANGE = "com.system.xnine.receiver.changestate";
    }
    public interface DataPointKey{
        /**
         * Names of device data points used when reading alarm state and sending host control data.
         */
        public static final String ALARM_STATE = "send_alarm_state";
        public static final String CONTROL_HOST_DATA = "set_host_data";
    }


    /******************************Push Constants***********************************/
    public static final String CONFIG_MANAGER_MAP_MESSAGE_COUNT = "newMessagesCount";
    /**
     * Map keys for the new-message count and list carried by push data.
     */
    public static final String CONFIG_MANAGER_MAP_MESSAGE_LIST = "newMessages";

    public static final String ACTION_LABEL_PEOPLE_AT = "action.label.people.at";
    public static final String ACTION_LABEL_PEOPLE_AT_DATA_PEOPLE = "action.label.people.at.data.people";
    public static final String ACTION_NEW_VERSION = "action.new.version";

    public static final String CONFIG_MANAGER_MAP_SHARE_CONTENT = "map_share_content";
    /**
     * The unit is not stated here; callers decide how this value is interpreted.
     */
    public static final int DELAY = 5000;

    public static final String KEY_DELETE_FOLDER_FROM_SDCARD = "deleteFolderFromSDCard";//是否要删除SD卡中的文件
    /**
     * The byte codes 1, 2 and 3 must stay distinct, since each identifies a different file
     * category.
     */
    public static final byte FILE_TYPE_PICTURE = 1;
    public static final byte FILE_TYPE_MEDIA = 2;//电影或者音乐
    public static final byte FILE_TYPE_BIN = 3;//.bin file

    public static final String CAMERA_FOLDER = "/video";
    public static final String DCIM_FOLDER = "/DCIM";
    /**
     * The path is fixed at class load: with a storage root of /storage/emulated/0 it becomes
     * /storage/emulated/0/DCIM/video. It repeats the literal "/video" instead of using
     * CAMERA_FOLDER, so changing CAMERA_FOLDER alone does not move this path.
     */
    public static final String CAMERA_FOLDER_PATH =Environment.getExternalStorageDirectory().toString()+DCIM_FOLDER+"/video";
    public static final String TEMP_FOLDER = "/Temp";
    /**
     * Same root as CAMERA_FOLDER_PATH plus "/Temp"; with the example root above it is
     * /storage/emulated/0/DCIM/video/Temp. TEMP_FOLDER is likewise not used to build it.
     */
    public static final String TEMP_FOLDER_PATH =Environment.getExternalStorageDirectory().toString()+DCIM_FOLDER+"/video"+"/Temp";

    /**
     * Prefix for generated file names; IMAGE_EXTENSION and VIDEO_EXTENSION below supply the
     * matching suffixes.
     */
    public static final String FILE_START_NAME = "VMS_";
    /**
     * The action and the category are a pair; a receiver filter needs both to match this
     * broadcast.
     */
    public static final String RECEIVER_ACTION_SAVE_FRAME = "com.javacv.recorder.intent.action.SAVE_FRAME";
    public static final String RECEIVER_CATEGORY_SAVE_FRAME = "com.javacv.recorder";
    public static final String TAG_SAVE_FRAME = "saveFrame";
    /**
     * Standard MediaStore content URI for video on external storage.
     */
    public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";
    public static final String IMAGE_EXTENSION = ".jpg";
    public static final String VIDEO_EXTENSION = ".mp4";
    public static final int MAX_TIME = 59;
    public static final int DELAY_FIND_STATE = 2000;



    /**
     * String tags for media kinds, separate from the byte FILE_TYPE_* codes above; the two sets
     * are not interchangeable.
     */
    public final static class FILE_TYPE {
        public final static String FILE_TYPE_TAGGED_IMAGE = "taggedimage";
        public final static String FILE_TYPE_IMAGE = "image";
        public final static String FILE_TYPE_VIDEO = "video";
        public final static String FILE_TYPE_VOICE = "voice";
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private Constants() {
    }

    /**
     * Search types run 0 to 3 and topic types 0 to 2; the ranges overlap, so a bare int is
     * ambiguous unless you know which set it belongs to.
     */
    public static final int SEARCH_CONTENT_TYPE = 0;
    public static final int SEARCH_TOPIC_TYPE = 1;
    public static final int SEARCH_BRAND_TYPE = 2;
    public static final int SEARCH_USER_TYPE = 3;
    public static final int TOPIC_SINGLE_TYPE = 0;
    public static final int TOPIC_GRID_TYPE = 1;
    public static final int TOPIC_PRO_TYPE = 2;



}
