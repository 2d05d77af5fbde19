/*
 * Reads the application's manifest meta-data once, in a static initializer that runs when the
 * class is first used, and exposes the values as constants. Each string falls back to "-1" when
 * the context is missing, the key is absent or the value is blank. Several values also lose a
 * fixed-length leading tag, and the debug flag defaults to false. Because Logger.debug reads
 * ENABLE_DEBUG, the first debug log call can trigger this load, so the application context must be
 * available by then.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gf.sdk.GFGameApplication;

/**
 * 读取AndroidManifest.xml中对应的meta数据。
 * 类加载时读取，之后可以获取对应的数据。
 *
 */
public class ManifestUtil {

    private static final String TAG = "ManifestUtil";

    public static final String GAME_ID;//游戏id
    public static final String APP_ID;//APP id
    public static final String SECRET_KEY;//密钥
    public static final boolean ENABLE_DEBUG;//是否开启debug模式

    public static final String ADJUST_APP_TOKEN;//Adjust App Token
    public static final String ADJUST_SECRETID;//秘钥ID
    public static final String ADJUST_INFO1;//Adjust 自定义参数1
    public static final String ADJUST_INFO2;//Adjust 自定义参数2
    public static final String ADJUST_INFO3;//Adjust 自定义参数3
    public static final String ADJUST_INFO4;//Adjust 自定义参数4

    public static final String LINE_ID;//Line id
    
    public static final String TW_CONSUMER_KEY;//Twitter consumer key
    public static final String TW_CONSUMER_SECRET;//Twitter consumer secret

    public static final String INFO_URL;//SDK信息地址，未配置时为"-1"

    //对应各数据的前缀
    private static final String GAMEID_PREFIX = "GAMEID";
    /**
     * Only the lengths of these tags matter: removePrefix drops that many leading characters.
     */
    private static final String APPID_PREFIX = "APPID";
    private static final String SECRETID_PREFIX = "SECRETID";
    private static final String INFO_PREFIX = "INFO";
    private static final String LINE_ID_PREFIX = "ID";

    static {
        // If this is null, every string becomes "-1" and the debug flag becomes false.
        Context context = GFGameApplication.getAppContext();
        // For example, a manifest value "GAMEID1001" yields "1001".
        GAME_ID = removePrefix(getStringData(context, "com.gf.gameid"), GAMEID_PREFIX);
        APP_ID = removePrefix(getStringData(context, "com.gf.appid"), APPID_PREFIX);
        SECRET_KEY = getStringData(context, "com.gf.secretkey");
        ENABLE_DEBUG = getBooleanData(context, "com.gf.debug");

        ADJUST_APP_TOKEN = getStringData(context, "com.gf.adjust.apptoken");
        ADJUST_SECRETID = removePrefix(getStringData(context, "com.gf.adjust.secretid"), SECRETID_PREFIX);
        ADJUST_INFO1 = removePrefix(getStringData(context, "com.gf.adjust.info1"), INFO_PREFIX);
        ADJUST_INFO2 = removePrefix(getStringData(context, "com.gf.adjust.info2"), INFO_PREFIX);
        ADJUST_INFO3 = removePrefix(getStringData(context, "com.gf.adjust.info3"), INFO_PREFIX);
        ADJUST_INFO4 = removePrefix(getStringData(context, "com.gf.adjust.info4"), INFO_PREFIX);

        LINE_ID = removePrefix(getStringData(context, "com.gf.line.id"), LINE_ID_PREFIX);
        
        TW_CONSUMER_KEY = getStringData(context, "com.gf.tw.key");
        TW_CONSUMER_SECRET = getStringData(context, "com.gf.tw.secret");

        INFO_URL = getStringData(context, "com.gf.info.url");
    }

    private static String removePrefix(String value, String prefix) {
        // Only lengths are compared; the leading characters are not checked against the prefix.
        // The "-1" fallback is never longer than the shortest prefix ("ID"), so it passes through
        // unchanged.
        if(value.length() > prefix.length()) {
            return value.substring(prefix.length());
        } else {
            return value;
        }
    }

    private static String getStringData(Context context, String key) {
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return "-1";
        }
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is missing or holds a non-String value; a
            // manifest with no meta-data leaves metaData null, which throws and is caught.
            value = ai.metaData.getString(key);
        } catch (Exception e) {
            // No error is logged for the debug key, whose absence simply means false.
            if (!ENABLE_DEBUG_KEY.equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }

            value = "-1";
        }

        // Blank or whitespace-only values are also reported as "-1", so callers only need to check
        // for "-1".
        if (value == null || "".equals(value.trim())) {
            return "-1";
        }
        return value;
    }

    private static int getIntData(Context context, String key) {
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return -1;
        }
        int appData;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing key, and the check below turns that, like any
            // negative value, into -1.
            appData = ai.metaData.getInt(key);
        } catch (Exception e) {
            if (!ENABLE_DEBUG_KEY.equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }
            appData = -1;
        }

        if (appData <= 0) {
            return -1;
        }
        return appData;
    }

    /**
     * A compile-time constant, so the methods above can use it even though it is declared after
     * the static initializer.
     */
    private final static String ENABLE_DEBUG_KEY = "com.gf.debug";
    private static boolean getBooleanData(Context context, String key) {
        if (context == null) {
            Logger.error(TAG, "get meta data fail, context is null");
            return false;
        }
        boolean enableDebug;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is missing.
            enableDebug = ai.metaData.getBoolean(key);
        } catch (Exception e) {
            if (!ENABLE_DEBUG_KEY.equals(key)) {
                Logger.error(TAG, "get meta data fail, not exist key: " + key);
            }
            enableDebug = false;
        }

        return enableDebug;
    }

}
