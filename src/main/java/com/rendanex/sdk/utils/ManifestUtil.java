/*
 * Loads SDK settings from the application's manifest meta-data once, in the static initializer
 * that runs on first use of the class, so HRGGameApplication must already hold a context by then.
 * Missing or blank strings become "-1" and missing booleans become false. GAME_ID, APP_ID and
 * SECRET_KEY stay writable so setGameInfo can replace them at run time; the rest are fixed after
 * loading.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rendanex.sdk.HRGGameApplication;

public class ManifestUtil {
    private static final String TAG = "ManifestUtil";
    //meta-data中Line ID以ID开头
    private static final String LINE_ID_PREFIX = "ID";
    //meta-data中GAME_ID以GAMEID开头，APP_ID以APPID开头
    private static final String GAMEID_PREFIX = "GAMEID";
    private static final String APPID_PREFIX = "APPID";

    /**
     * Not final, so setGameInfo can overwrite it after the static load.
     */
    public static String GAME_ID;
    public static String APP_ID;
    public static String SECRET_KEY;
    public static final String LINE_ID;
    public static final String TW_CONSUMER_KEY;
    public static final String TW_CONSUMER_SECRET;
    public static final String APPSFLYER_KEY;
    public static final boolean ENABLE_DEBUG;
    public static final boolean ENABLE_TRACKPAY; //支付事件打点
    public static final boolean ENABLE_SHOWPOLICY; //展示个资法
    public static final boolean ENABLE_CHECKGUEST; //判断是否为游客ID
    public static final String CHANNEL_AREA; //渠道区域
    public static final boolean ENABLE_SUPPORTK9; //是否支持K9
    public static final boolean ENABLE_JPTHIRD; //是否启用日本版第三方

    static {
        Context context = HRGGameApplication.getAppContext();
        //去掉GAME_ID前6位，未配置时保留"-1"
        GAME_ID = getStringData(context, "com.alnelor.gameid");
        // Stripping goes by length only. "GAMEID123" becomes "123", while a value without the
        // prefix such as "1234567" still loses six characters and becomes "7".
        GAME_ID = removePrefix(GAME_ID, GAMEID_PREFIX);
        //去掉APP_ID前5位，未配置时保留"-1"
        APP_ID = getStringData(context, "com.alnelor.appid");
        APP_ID = removePrefix(APP_ID, APPID_PREFIX);
        SECRET_KEY = getStringData(context, "com.alnelor.secretkey");
        String appLineKey = getStringData(context, "com.gf.line.id");
        // The "-1" fallback is the same length as "ID", so it is kept unchanged.
        LINE_ID = removePrefix(appLineKey, LINE_ID_PREFIX);
        TW_CONSUMER_KEY = getStringData(context, "com.gf.tw.key");
        TW_CONSUMER_SECRET = getStringData(context, "com.gf.tw.secret");
        APPSFLYER_KEY = getStringData(context, "com.alnelor.afkey");
        ENABLE_DEBUG = getBooleanData(context, "com.alnelor.debug");
        CHANNEL_AREA = getStringData(context, "com.alnelor.channel.area");
        ENABLE_TRACKPAY = getBooleanData(context, "com.alnelor.enabletrack");
        ENABLE_SHOWPOLICY = getBooleanData(context, "com.alnelor.canshowpolicy");
        ENABLE_CHECKGUEST = getBooleanData(context, "com.alnelor.checkguestinfo");
        ENABLE_SUPPORTK9 = getBooleanData(context, "com.alnelor.supportk9");
        ENABLE_JPTHIRD = getBooleanData(context, "com.alnelor.jpthird");
    }

    /**
     * Only strictly longer values are cut; a value equal to or shorter than the prefix is returned
     * whole.
     */
    private static String removePrefix(String target, String prefix) {
        if (target.length() > prefix.length()) {
            return  target.substring(prefix.length());
        }
        return target;
    }

    //获取String类型的Metadata数据
    private static String getStringData(Context context, String key) {
        // A null context, a missing metadata bundle (the NullPointerException is caught) or a
        // missing key all end in "-1". A purely numeric android:value is stored as an integer in
        // the bundle, so getString gives null here and the result is also "-1".
        String resultData;
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return "-1";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            resultData = bundle.getString(key);
        } catch (Exception e) {
            resultData = "-1";
            // The debug flag may be absent, so a failed lookup for it is not logged.
            if (!"com.alnelor.debug".equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }
        }
        return (resultData == null || "".equals(resultData.trim())) ? "-1" : resultData;
    }

    /**
     * Any value of 0 or less becomes -1, including a missing key, which Bundle.getInt reports as
     * 0.
     */
    private static int getIntData(Context context, String key) {
        int resultData;
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return -1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            resultData = bundle.getInt(key);
        } catch (Exception e) {
            resultData = -1;
            if (!"com.alnelor.debug".equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }
        }

        if (resultData <= 0) {
            resultData = -1;
        }
        return resultData;
    }

    //获取布尔类型的Metadata数据
    private static boolean getBooleanData(Context context, String key) {
        // Returns false for a missing key or for a value that is not a boolean, since
        // Bundle.getBoolean returns its default in both cases.
        boolean resultData;
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            resultData = bundle.getBoolean(key);
        } catch (Exception e) {
            resultData = false;
            if (!"com.alnelor.debug".equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }
        }

        return resultData;
    }

    /**
     * 手动设置游戏信息
     *
     * @param gameId GameId
     * @param secretKey SecretKey
     * @param appId AppId
     */
    public static void setGameInfo(String gameId, String secretKey, String appId) {
        // The values are stored as given, with no prefix removal and no "-1" substitution.
        GAME_ID = gameId;
        APP_ID = appId;
        SECRET_KEY = secretKey;
    }
}
