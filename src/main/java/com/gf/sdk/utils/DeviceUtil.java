/*
 * Manages device-level identity and flags. getDeviceId answers from a static cache, then from the
 * device-info preferences file, and otherwise queues a server request whose callback saves the id
 * to both places. As a result, the first call on a fresh install answers "-1" and a later call
 * gets the real id. Separate preferences files hold a first-launch flag and a policy-agreed flag.
 * getGuestUniqueID and getLanguageType derive values from build and locale data without storing
 * them.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.http.HttpTaskManager;
import com.gf.sdk.http.task.GetDeviceIdTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    private static final String SP_DEVICE_INFO = "sp_gf_device_info";
    private static final String SP_DEVICE_LAUNCH = "sp_gf_device_launch";
    private static final String SP_DEVICE_POLICY = "sp_gf_device_policy";
    private static final String SP_DEVICE_ID = "device_id";
    private static final String SP_LAUNCH = "is_launched";
    private static final String SP_POLICY = "is_agreed";
    /**
     * Sentinel for "no id yet"; getDeviceId treats it the same as an empty value.
     */
    public static final String DEFAULT_DEVICE_ID = "-1";
    /**
     * Process-wide cache, written by saveDeviceId when the server reply arrives.
     */
    private static String mDeviceID;

    /**
     * 由品牌、型号和Android ID生成的MD5值
     */
    public static String getGuestUniqueID() {
        StringBuilder sb = new StringBuilder();
        // Brand, model and Android ID are joined with no separator, and a null Android ID is
        // appended as the text "null"; the hash is 32 lowercase hex characters.
        sb.append(Build.BRAND)
                .append(Build.MODEL)
                .append(Settings.Secure.getString(GFGameApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        return MD5Util.encode(sb.toString());
    }

    public static String getDeviceId() {
        // Cache hit: an id that is neither empty nor "-1" was already loaded or received.
        if (!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals(DEFAULT_DEVICE_ID)) {
            return mDeviceID;
        }
        Context context = GFGameApplication.getAppContext();

        //I. 从本地读取设备id
        mDeviceID = getDeviceIDFromLocal(context);
        if (!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals(DEFAULT_DEVICE_ID)) {
            return mDeviceID;
        }

        //II. 如果本地没有，则从服务器获取新的设备id
        getDeviceIDFromServer(context);
        return DEFAULT_DEVICE_ID;
    }

    private static String getDeviceIDFromLocal(Context context) {
        // A null application context is treated as having no stored id.
        if (null == context) {
            return DEFAULT_DEVICE_ID;
        }
        SharedPreferences deviceInfoSP = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        String deviceID = deviceInfoSP.getString(SP_DEVICE_ID, DEFAULT_DEVICE_ID);
        return deviceID;
    }

    public static boolean isLaunched(Context context) {
        SharedPreferences deviceLaunchSP = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        // False until setLaunched has run on this install.
        return deviceLaunchSP.getBoolean(SP_LAUNCH, false);
    }

    public static void setLaunched(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SP_LAUNCH, true);
        editor.commit();
    }

    public static void getDeviceIDFromServer(final Context context) {
        GetDeviceIdTask task = new GetDeviceIdTask(context, new GetDeviceIdTask.DeviceIdCallback() {
            @Override
            public void onResult(String deviceId) {
                Logger.debug(TAG, "Request device id success, deviceId = " + deviceId);
                // Saving also updates the static cache, so later getDeviceId calls return without
                // reading storage.
                saveDeviceId(context, deviceId);
            }
        });
        HttpTaskManager.getInstance().add(task);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        mDeviceID = deviceId;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_DEVICE_ID, mDeviceID);
        editor.commit();
    }

    public static int getLanguageType() {
        // Country is checked before language. A JP country gives 4 whatever the language, while a
        // ja_US locale gives 3 because US is in the map. An unmapped country with a language other
        // than ja falls back to 3.
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        Logger.debug(TAG, "Country:" + country + ", Lang:" + lang);
        Map<String, String> langMap = new HashMap<String, String>();
        langMap.put("TW", "1");
        langMap.put("HK", "1");
        langMap.put("CN", "2");
        langMap.put("US", "3");
        langMap.put("GB", "3");
        langMap.put("AU", "3");
        langMap.put("JP", "4");
        if (langMap.containsKey(country)) {
            return Integer.parseInt(langMap.get(country));
        } else if (lang.equals("ja")) {
            return 4;
        } else {
            return 3;
        }
    }

    public static boolean isPolicyAgreed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE);
        // False until setPolicyAgreed has stored a value.
        return sharedPreferences.getBoolean(SP_POLICY, false);
    }

    public static void setPolicyAgreed(Context context, boolean isAgreed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SP_POLICY, isAgreed);
        editor.commit();
    }
}
