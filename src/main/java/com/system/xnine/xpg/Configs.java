/*
 * Holds fixed settings read across the app: the debug switch, the SDK log level, the log file
 * name, SDK credentials, server hosts and port, push endpoints and keys, and the alias length to
 * keep. The boolean, int and String fields are compile-time constants, so Java copies their values
 * into the classes that use them. Changing one therefore means rebuilding those classes too.
 */
package com.system.xnine.xpg;

import com.xtremeprog.xpgconnect.XPGWifiSDK;

/**
 * 类配置信息
 */
public class Configs {

    /**
     * 是否打印调试日志
     */
    public static final boolean DEBUG = false;

    /**
     * 向XPG SDK 设置调试信息输出级别
     */
    public static final XPGWifiSDK.XPGWifiLogLevel LOG_LEVEL = XPGWifiSDK.XPGWifiLogLevel.XPGWifiLogLevelAll;

    /**
     * 日志文件名
     */
    public static final String LOG_FILE_NAME = "BassApp.log";

    /**
     * 友盟更新appKey
     */
    public static final String UMENG_UPDATE_APPKEY = "YOUR_UMENG_APPKEY";

    /**
     * XPGWifiSDK配置信息
     */
    public static final String APPID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";


    /**
     * 服务器HTTP IP
     */
    public static final String DOMIN_API = "usapi.gizwits.com";

    /**
     * 服务器HTTP端口
     */
    public static final int PORT = 80;

    /**
     * 上传个推clientID地址
     */
    public static final String POST_CHANNELID_URL = "http://uspush.gizwits.com/gizwits_clound_push/push/clients";

    /**
     * 帐号服务器
     */
    public static final String DOMIN_SITE = "ussite.gizwits.com";

    public static final String CHANNEL_ID = "bind_channel_id";
    /**
     * 推送类型常量
     */
    public static final String PUSHTYPE_JIGUANG = "jiguang-android";

    /**
     * 产品名称时使用的设备别名的保留长度
     */
    public static final int DEVICE_NAME_KEEP_LENGTH = 8;

}
