/*
 * Reads device identifiers and build properties for a given Context. Each getter re-reads its
 * source, stores the result in a field, and returns "-1" in place of an empty value.
 * getAdvertisingId also records the limit-ad-tracking flag, so getIsLimitadTracking only reflects
 * real data after that call.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceInfo {
    
    private static final String TAG = "DeviceInfo";

    private Context mContext;
    private String advertisingId;
    private String androidId;
    private String macAddress;
    private String serial;
    private String brand; //手机品牌
    private String model;//手机型号
    private String osVersion;//手机OS版本号
    private boolean islimitadtracking = false;


    public DeviceInfo(Context context) {
        this.mContext = context;
    }

    public String getAdvertisingId() {
        try {
            // This Play services call blocks and throws when run on the main thread. Any exception
            // is caught, leaving the previously stored id, or "-1" when there was none.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            advertisingId = adInfo.getId();
            islimitadtracking = adInfo.isLimitAdTrackingEnabled();
            Logger.info(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(advertisingId)) {
            advertisingId = "-1";
        }
        return advertisingId;
    }

    /**
     * Stays false until getAdvertisingId has succeeded at least once.
     */
    public boolean getIsLimitadTracking() {
        return islimitadtracking;
    }

    public String getAndroidId() {
        androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(androidId)) {
            androidId = "-1";
        }
        return androidId;
    }

    /**
     * Returns the placeholder "-1" without reading any hardware address.
     */
    public String getMacAddress() {
        macAddress = "-1";
        return macAddress;
    }

    public String getSerial() {
        try {
            // Reads Build.SERIAL by reflection. On failure the earlier value stays, and "-1" is
            // returned if it is empty.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(serial)) {
            serial = "-1";
        }
        return serial;
    }

    public String getBrand() {
        brand = Build.BRAND;
        if (StringUtil.isEmpty(brand)) {
            brand = "-1";
        }
        return brand;
    }

    public String getModel() {
        model = Build.MODEL;
        if (StringUtil.isEmpty(model)) {
            model = "-1";
        }
        return model;
    }

    public String getOsVersion() {
        osVersion = Build.VERSION.RELEASE;
        if (StringUtil.isEmpty(osVersion)) {
            osVersion = "-1";
        }
        return osVersion;
    }

    /**
     * Returns "" when the package is not found; versionName itself may be null if the manifest
     * sets none.
     */
    public String getAppVersionName(Context context) {
        String appVersionNameStr = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionNameStr = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionNameStr;
    }
}
