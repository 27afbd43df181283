/*
 * Static Android helpers with no shared state beyond the application context and
 * ConfigurationManager preferences. App-version, device-id, dp/px and text-width helpers compute
 * their values directly. The storage helpers pick a base directory, preferring the app-specific
 * external files dir and otherwise using a configured path plus "Show". They then create named
 * subfolders on demand through createFolder, which reports failure with a toast instead of
 * throwing. Other helpers query the package manager for share targets, read the running-task list
 * for the foreground activity, and drive the vibrator, media scanner, keyguard and screen wake
 * lock.
 */
package com.system.xnine.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.ConfigurationManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class SystemUtil {

    private static final String TAG = "SystemUtil";
    /**
     * Folder and file names: Media and .image_cache are created under
     * getApplicationStorageDirectory, and Show under the configured storage path.
     */
    private static final String PICTURE_FOLDER_NAME = "Picture";
    private static final String MEDIA_FOLDER_NAME = "Media";
    private static final String AD_BIN_FILE_NAME = "ad.bin";
    private static final String BIN_FOLDER_NAME = "Bin";
    private static final String LOG_NAME = "showEvent.bin";
    private static final String LOG_OLD_NAME = "oldshowEvent.bin";
    public static final String SPLASH_FILE_NAME = "splash.jpg";
    public static final String FILTER_PREFFIX = "filter_";
    public static final String ARRIVAL_CITY_PIC = "arrival_city_def_pic.png";
    public static final String INLINEDIALOG_GIF_NAME = "inlinedialog.gif";
    public static final String INLINE_BANNER_IMG_NAME = "inlinedialog.gif";
    public static final String INLINE_SHARE_IMG_NAME = "inlineshare";
    private static final String SHARE_PREFFIX = "share_";
    private static final String THUMB_PREFFIX = "thumb_";
    private static final String FRAME_PREFFIX = "frame_";
    private static final String IMAGE_CACHE_FOLDER_NAME = ".image_cache";
    private static final String SHOW_FOLDER_NAME = "Show";
    /**
     * Builds a time-based name such as filter_<millis>.jpg; two calls in the same millisecond give
     * the same name.
     */
    public static String getFilterName() {
        return FILTER_PREFFIX + System.currentTimeMillis() + ".jpg";
    }

    public static String getAppVersionName(Context context) {
        return getAppVersion(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getAppVersion(context).versionCode;
    }

    /**
     * Flags 0 requests only basic package data. The method returns null when the lookup throws,
     * and both version getters read their field straight from this result.
     */
    private static PackageInfo getAppVersion(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context
                .getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    /**
     * Combines the telephony device id with ANDROID_ID. If the first is null, only ANDROID_ID is
     * returned; if both exist, they are concatenated; if both are null, the result is null.
     */
    public static String getDeviceId() {
        TelephonyManager mTelephonyManager = (TelephonyManager) XNineApplication
                .getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyManager.getDeviceId();
        String androidId = Settings.Secure.getString(
                XNineApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = androidId;
        } else if (androidId != null) {
            deviceId = deviceId + androidId;
        }
        return deviceId;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncation: with density 1.5, 15dp gives 22.5 + 0.5 =
     * 23 px.
     */
    public static int dip2px(Context context , float dpValue) {
        final float scale = context.getResources()
                                    .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 23 px at density 1.5 gives 15.33 + 0.5, truncated
     * to 15 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources()
                                    .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * True only when the package is none of the four listed share platforms.
     */
    private static boolean filterSpecialPlatform(final String packageName) {
        return !"com.sina.weibo".equals(packageName)
                && !"com.tencent.WBlog".equals(packageName)
                && !"com.tencent.mm".equals(packageName)
                && !"cn.yoho.show".equals(packageName);
    }

    /**
     * Lists activities that accept ACTION_SEND with an image MIME type. The three isInstall checks
     * below search this list, so an app with no image-share activity counts as absent.
     */
    public static List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        return context.getPackageManager()
                .queryIntentActivities(intent, 0);
    }

    public static boolean isInstallWechat(Context mContext) {
        List<ResolveInfo> resolveList = getShareApps(mContext);
        if (resolveList.size() > 0) {
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                if ("com.tencent.mm".equals(iterator.next().activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInstallSina(Context mContext) {
        List<ResolveInfo> resolveList = getShareApps(mContext);
        if (resolveList.size() > 0) {
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                if ("com.sina.weibo".equals(iterator.next().activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Broadcasts a media-scanner request for the file URI so the system media index picks up the
     * file.
     */
    public static void scanPhotos(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static boolean isInstallTXWB(Context mContext) {
        List<ResolveInfo> resolveList = getShareApps(mContext);
        if (resolveList.size() > 0) {
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                if ("com.tencent.WBlog".equals(iterator.next().activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查SD卡是否存在
     * 
     * @return true 存在 ; false 不存在
     */
    public static boolean ExistSDCard() {
        // Only the fully mounted state counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 检查手机的Data数据区是否大于10M
     * 
     * @return true >10M ; false <10M
     */
    public static boolean isEnoughMem() {
        // 10 * 1024 * 1024 is 10485760 bytes; the product is computed in long because the block
        // counts are long.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        if (availableBlocks * blockSize >= 10 * 1024 * 1024) {
            return true;
        } else
            return false;
    }

    /**
     * 检查SD空间是否大于10M
     * 
     * @return true >10M ; false <10M
     */
    public static boolean isEnoughSd() {
        // Uses the same 10 MB threshold as isEnoughMem, measured on external storage.
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        if (blockSize * freeBlocks >= 10 * 1024 * 1024) {
            return true;
        } else
            return false;
    }

    /**
     * Counts chars below 0x80 as width 1 and all others as 2, so "ab" plus one CJK char gives 4;
     * null gives 0.
     */
    public static int length(String s) {
        if (s == null)
            return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    /**
     * Keeps chars while the running width, by the rule in length, stays at most 40; once it goes
     * over, "..." is appended. Because the width only grows, no later char is added after that
     * point. Twenty non-ASCII chars fill exactly 40 and get no ellipsis, while a twenty-first
     * makes 42 and is dropped. s must be non-null.
     */
    public static String getSubText(String s) {
        int l = 0;
        boolean isOutOf = false;
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            l++;
            if (!isLetter(ch)) {
                l++;
            }
            if (l <= 40) {
                sb.append(ch);
            }else{
                isOutOf = true;
            }
        }
        return isOutOf ? sb.toString()+"..." : sb.toString();
    }

    /**
     * c / 0x80 is 0 exactly when c is below 128, so this tests for ASCII rather than for letters.
     */
    public static boolean isLetter(char c) {
        int k = 0x80;
        return c / k == 0 ? true : false;
    }
    public static File getImageCacheDirectory() {
        return createFolder(getApplicationStorageDirectory(), IMAGE_CACHE_FOLDER_NAME);
    }
    
    /**
     * Prefers the app-specific external files directory, which is null when external storage is
     * unavailable, and otherwise falls back to the configured path with a Show subfolder.
     */
    public static File getApplicationStorageDirectory() {
        File file = null;
        File externalStorageDirectory = getSDDataStorageDirectory();
        if (externalStorageDirectory != null) {
            file = externalStorageDirectory;
        } else {
            file = getSDRootStorageDirectory();
        }
        return file;
    }

    public static File getSDDataStorageDirectory() {
        return XNineApplication.getContext().getExternalFilesDir(null);
    }
    
    /**
     * Creates the folder when it is missing. On failure it shows the no-space message and logs,
     * then still returns the File, which may not exist.
     */
    private static File createFolder(File parentDir, String folderName) {
        File f = new File(parentDir, folderName);

        try {
            if (!f.exists()) {
                FileUtil.forceMkdir(f);
            }

        } catch (Throwable e) {
            UIUtil.showShortMessage(R.string.space_no_enough);
            Logger.i(TAG, "Unable to setup system folder", e);
        }

        return f;
    }

    /**
     * Reads the storage-path preference and adds a Show subfolder; on a RuntimeException it resets
     * that preference to its default and retries once with the new path.
     */
    public static File getSDRootStorageDirectory() {
        String path = ConfigurationManager.instance().getString("seed.prefs.storage.path");
        File file = new File(path);
        try {
            file = createFolder(file, SHOW_FOLDER_NAME);
        } catch (RuntimeException e) {
            ConfigurationManager.instance().resetToDefault("seed.prefs.storage.path");
            path = ConfigurationManager.instance().getString("seed.prefs.storage.path");
            file = new File(path);
            file = createFolder(file, SHOW_FOLDER_NAME);
        }
        return file;
    }

    /**
     * Returns a timestamped img_<millis>.jpg path inside the Media folder; only the folder is
     * created, not the file.
     */
    public static File getAvatorPath() {
        String fileName = "img_" + System.currentTimeMillis() + ".jpg";
        return new File(getMediaDirectory(), fileName);
    }

    public static File getMediaDirectory() {
        return createFolder(getApplicationStorageDirectory(), MEDIA_FOLDER_NAME);
    }

    /**
     * Cuts the fixed base address at its last slash, dropping the trailing '/', so url should
     * start with its own '/'.
     */
    public static String getPicUrl(String url) {
        String baseUrl = "http://api.gizwits.com/app/devicesseed/";
        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        return baseUrl + url;
    }


    /**
     * Returns true when a vibration was started and false after cancelling.
     */
    public static boolean vibrator(final Context mContext , final boolean isOpen){
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        boolean isVibrator = false;
        if(isOpen){
            // Android reads the pattern as alternating off and on durations in ms, starting with
            // off: wait 100, buzz 10, wait 100, buzz 1000. Repeat index -1 plays it once.
            long[] pattern = {100,10,100,1000};   // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern , -1);
            isVibrator = true;
        }else{
            vibrator.cancel();
            isVibrator = false;
        }

        return isVibrator;
    }

    /**
     * Returns isOpen unchanged; the context is not used.
     */
    public static boolean voice(final Context mContext , final boolean isOpen){

        return isOpen ? true : false;

    }
    /**
     * Matches a process whose name equals the package name, so processes whose names carry a
     * :suffix do not count.
     */
    public static boolean isAppRunning(Context  context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningAppProcessInfo > tasks = am.getRunningAppProcesses();
        if(tasks != null){
            for(ActivityManager.RunningAppProcessInfo rapi: tasks){
                if(rapi.processName.equals(context.getPackageName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks for the single top task and compares its top activity's package with this app's
     * package.
     */
    public static boolean isTopActivity(Context context){
        ActivityManager activityManager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo != null && tasksInfo.size() > 0){
            if(context.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the class name of the top task's top activity, or null when the list is null or
     * empty.
     */
    public static String getTopActivityName(Context context){
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo != null && tasksInfo.size() > 0){
            return tasksInfo.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Performs the same lookup as getTopActivityName but returns the whole component.
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo != null && tasksInfo.size() > 0){
            return tasksInfo.get(0).topActivity;
        }
        return null;
    }

    public static void wakeUpAndUnlock(Context context) {

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Disables the keyguard through this lock; nothing here re-enables it.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        // 解锁
        kl.disableKeyguard();
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, so the lock can be released
        // right after the wake-up.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "bright");
        // 点亮屏幕
        wl.acquire();
        wl.release();
    }

}
