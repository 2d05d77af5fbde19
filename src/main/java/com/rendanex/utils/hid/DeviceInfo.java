package com.rendanex.utils.hid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Collects device identifiers for reporting. Every getter returns the string "-1" instead of null
 * or blank, so callers can test one sentinel value.
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private Context mContext;

    /**
     * Static, so a value fetched by one instance is seen by all later instances. It stays null
     * until the background thread stores a result.
     */
    private static String advertisingId = null;
    private boolean adIdLookupStarted = false;
    /**
     * Starts the advertising ID lookup at once, because the lookup runs on its own thread and its
     * result only appears later.
     */
    public DeviceInfo(Context context) {
        this.mContext = context;
        getAdvertisingIdAsync();
    }

    /**
     * Returns whatever the background lookup has stored so far. A call made before that lookup
     * ends gets "-1", and that value is kept until the thread overwrites it. Both hold the class
     * lock, so the "-1" cannot overwrite an ID stored meanwhile.
     */
    public String getAdvertisingId() {
        synchronized (DeviceInfo.class) {
            if (Utils.isEmpty(advertisingId) || advertisingId == "-1") {
                if (Utils.isEmpty(advertisingId)) {
                    advertisingId = "-1";
                }

            } else {
                Log.i(TAG, "AdvertisingId:" + advertisingId);
            }
            return advertisingId;
        }
    }

    private void getAdvertisingIdAsync() {
        // Per-instance guard, so each DeviceInfo starts at most one lookup thread.
        if (adIdLookupStarted) {
            return;
        }
        adIdLookupStarted = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread gets its own Looper before the Play services call runs.
                Looper.prepare();
                try {
                    // This is a blocking call, which is why it runs here rather than on the
                    // calling thread. On any exception the shared field keeps its previous value.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    synchronized (DeviceInfo.class) {
                        advertisingId = adInfo.getId();
                    }
                    Log.i(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The lookup is done, so the loop only delivers what is queued and returns, and
                // the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Build.SERIAL is read by reflection, so a missing field or a failed read ends in "-1" instead
     * of an exception.
     */
    public String getSerial() {
        String serialnum = "-1";
        try {
            Class<?> c = Build.class;
            Field field = c.getField("SERIAL");
            Object o = field.get(null);
            serialnum = o.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isEmpty(serialnum)) {
            serialnum = "-1";
        }
        return serialnum;
    }

    /**
     * Always returns "-1".
     */
    public String getMacAddress() {
        return "-1";
    }

    public String getBrand() {
        String brand = "-1";
        brand = android.os.Build.BRAND;
        if (Utils.isEmpty(brand)) {
            brand = "-1";
        }
        return brand;
    }

    public String getModel() {
        String model = "-1";
        model = android.os.Build.MODEL;
        if (Utils.isEmpty(model)) {
            model = "-1";
        }
        return model;
    }

    /**
     * A null or blank ANDROID_ID is turned into "-1".
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Utils.isEmpty(androidId))
            androidId = "-1";
        return androidId;
    }

    public String getOSVersion() {
        String osVersion = "-1";
        osVersion = android.os.Build.VERSION.RELEASE;
        if (Utils.isEmpty(osVersion))
            osVersion = "-1";
        return osVersion;
    }

    /**
     * Looks up the named SDK class by reflection so this code builds and runs without that
     * library. A missing class, a missing method or a null UID each end in "-1".
     */
    public String getAppsFlyerDeviceID() {
        String result = "-1";
        try {
            Class<?> libraryClass = Class.forName("com.appsflyer.AppsFlyerLib");
            Method getInstance = libraryClass.getDeclaredMethod("getInstance");
            Object object = getInstance.invoke(null);
            Method getAppsFlyerUID = libraryClass.getDeclaredMethod("getAppsFlyerUID", Context.class);
            result = getAppsFlyerUID.invoke(object, mContext).toString();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Class not found:" + "com.appsflyer.AppsFlyerLib");
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "Method not found:" + "getInstance" + " or " + "getAppsFlyerUID");
        } catch (NullPointerException e) {
            Log.d(TAG, "No appsflyer device id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            result = "-1";
        }
        Log.d(TAG, "getAppsFlyerDeviceID:" + result);
        return result;
    }

    public String getAdjustDeviceID() {
        String result = "-1";
        try {
            Class<?> libraryClass = Class.forName("com.adjust.sdk.Adjust");
            Method getAdid = libraryClass.getDeclaredMethod("getAdid");
            // getAdid is called as a static method, with no instance. If it returns null, toString
            // throws a NullPointerException, which is caught below.
            result = getAdid.invoke(null).toString();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Class not found:" + "com.adjust.sdk.Adjust");
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "Method not found:" + "getAdid");
        } catch (NullPointerException e) {
            Log.d(TAG, "No adjust device id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            result = "-1";
        }
        Log.d(TAG, "getAdjustDeviceID:" + result);
        return result;
    }
}
