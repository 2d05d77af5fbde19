/*
 * Reports device identifiers and build properties, and each getter answers "-1" when its value is
 * missing. The advertising id is looked up on a background thread and cached in a static field
 * shared by all instances, so it becomes available only on a later call. The other getters read
 * platform values afresh on each call and keep them in instance fields.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";
    private Context mContext;
    /**
     * Static and volatile so the value written by the background lookup is seen by later calls on
     * any instance.
     */
    private static volatile String advertisingId = "";
    private String androidId;
    private String macAddress;
    private String serial;
    private String brand;
    private String model;
    private String osVersion;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    public String getAdvertisingId() {
        if (!advertisingId.equals("")) {
            return advertisingId;
        }

        // The advertising id lookup must not run on the main thread, hence the executor; each
        // uncached call creates a new pool and starts a new lookup.
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Any failure here is caught, which leaves the cached id empty.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    advertisingId = adInfo.getId();
                    Logger.info(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Until the lookup has stored an id, "-1" is answered and the next call looks again.
        if (StringUtil.isEmpty(advertisingId))
            return "-1";
        return advertisingId;
    }

    public String getAndroidId() {
        if (null == mContext) {
            return "-1";
        }
        androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(androidId))
            androidId = "-1";
        return androidId;
    }

    public String getMacAddress() {
        // Always answers "-1"; no hardware address is read.
        macAddress = "-1";
        return macAddress;
    }

    public String getSerial() {
        // 获得设备串号
        try {
            // Build.SERIAL is read by reflection. If this throws, the value from an earlier call
            // is kept, and on a first failure the null field becomes "-1" below.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(serial))
            serial = "-1";
        return serial;
    }

    public String getBrand() {
        brand = Build.BRAND;
        if (StringUtil.isEmpty(brand))
            brand = "-1";
        return brand;
    }

    public String getModel() {
        model = Build.MODEL;
        if (StringUtil.isEmpty(model))
            model = "-1";
        return model;
    }

    public String getOsVersion() {
        osVersion = Build.VERSION.RELEASE;
        if (StringUtil.isEmpty(osVersion))
            osVersion = "-1";
        return osVersion;
    }
}
