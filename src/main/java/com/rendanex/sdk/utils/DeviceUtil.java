/*
 * Static device helpers cover several things: a device id cached in memory, in SharedPreferences
 * and fetched from the server; launch and privacy-policy flags in their own preferences files; a
 * numeric language code from the system locale; a network check; and the package name. The device
 * id flows from getDeviceId through the memory cache and the local file to an asynchronous server
 * request. The success callback of that request fills both caches for later calls.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.behavior.DataBehavior;
import com.rendanex.sdk.callback.DeviceCallback;
import com.rendanex.sdk.enums.ErrorCode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    private static final String SP_DEVICE_INFO = "sp_hrg_device_info";
    private static final String SP_DEVICE_ID = "device_id";

    private static final String SP_DEVICE_POLICY = "sp_gf_device_policy";
    private static final String SP_POLICY = "is_agreed";

    private static final String SP_DEVICE_LAUNCH = "sp_hrg_device_launch";
    private static final String SP_LAUNCH = "is_launched";
    /**
     * In-memory cache of the device id, shared by getDeviceId and the server callback; "-1" or
     * empty means not yet known.
     */
    private static String mDeviceID;

    /**
     * MD5 of brand, model and ANDROID_ID joined together, so the same device yields the same id
     * without any stored state.
     */
    public static String getGuestUniqueID() {
        String deviceInfo = "";
        deviceInfo = Build.BRAND +
                Build.MODEL +
                Settings.Secure.getString(HRGGameApplication.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

       return MD5Util.encode(deviceInfo);
    }
    
    /**
     * When nothing is cached, it starts a server request and returns "-1" at once. Example: on a
     * fresh install the first call returns "-1"; once onSuccess has stored the id, the next call
     * returns it from mDeviceID.
     */
    public static String getDeviceId() {
        if (!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals("-1")) {
            return mDeviceID;
        }
        Context context = HRGGameApplication.getAppContext();
        mDeviceID = getDeviceIDFromLocal(context);
        if (StringUtil.isEmpty(mDeviceID) || mDeviceID.equals("-1")) {
            getDeviceIDFromServer(context, null);
            return "-1";
        }
        return mDeviceID;
    }
    
    /**
     * Returns "" when the id was never saved and "-1" when there is no context; getDeviceId treats
     * both as missing.
     */
    private static String getDeviceIDFromLocal(Context context) {
        if (context == null) {
            return "-1";
        }
        
        SharedPreferences spPreferences = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        return spPreferences.getString(SP_DEVICE_ID, "");
    }

    /**
     * 游戏是否启动过
     */
    public static boolean isLaunched(Context context) {
        // Stays false until setLanunched has run once; nothing here resets it.
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_LAUNCH, false);
    }

    /**
     * 设置游戏启动状态
     */
    public static void setLanunched(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_LAUNCH, true);
        editor.commit();
    }

    /**
     * callback may be null. The fetched id is cached and saved even when empty, but it is
     * forwarded only when not empty, so an empty id makes getDeviceId request again.
     */
    public static void getDeviceIDFromServer(final Context context, final DeviceCallback callback) {
        DataBehavior.requestDeviceId(context, new DeviceCallback() {
            @Override
            public void onSuccess(String deviceID) {
                Logger.debug(TAG, "Request device id success, deviceId = " + deviceID);
                //请求成功，缓存至本地
                mDeviceID = deviceID;
                SharedPreferences spPreferences = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spPreferences.edit();
                editor.putString(SP_DEVICE_ID, mDeviceID);
                editor.commit();
                
                if (callback != null && !StringUtil.isEmpty(mDeviceID)) {
                    callback.onSuccess(mDeviceID);
                }            
            }

            @Override
            public void onfailure(ErrorCode code) {
                Logger.error(TAG, "Request device id fail, code = " + code);
                if (callback != null) {
                    callback.onfailure(code);
                }
            }
        });
    }

    /**
     * Maps the primary locale to a code: zh with country CN gives 2, other zh gives 1, en 3, ar 4,
     * ko 5, and any other language 3. Example: zh_TW has language zh and country TW, so it returns
     * 1. From Android N onward, the first entry of the user's locale list is used.
     */
    public static int getLanguageType() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        String language = locale.getLanguage();
        Logger.debug(TAG, "Country:" + country + ", Lang:" + language);
        Map<String, String> map = new HashMap<>();
        map.put("zh-hk", "1");
        map.put("zh", "1");
        map.put("en", "3");
        map.put("ar", "4");
        map.put("ko", "5");
        if (country.equals("CN") && language.equals("zh")) { //中文简体
            return 2;
        }
        if (map.containsKey(language)) {
            return Integer.parseInt(map.get(language));
        }
        return 3;

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * 是否已同意个资法
     */
    public static boolean isPolicyAgreed(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_POLICY, false);
    }

    /**
     * commit writes synchronously, so isPolicyAgreed sees the new value right after this returns.
     */
    public static void setPolicyAgreed(Context context, boolean isAgreed) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_POLICY, isAgreed);
        editor.commit();
    }


    /**
     * Returns "" if the package lookup fails.
     */
    public static String getPackageName(Context context) {
        String packageNameStr = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageNameStr = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageNameStr;
    }
}
