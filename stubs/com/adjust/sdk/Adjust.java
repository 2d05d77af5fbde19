/*
 * Stand-in for the Adjust SDK's Adjust (the Adjust SDK is not part of this build): prints each call
 * as "Adjust <- ..." and records it in calls, for the start and the tests. onCreate gives this
 * install its Adjust device id (issued once, kept in the app's SharedPreferences; getAdid answers
 * it, null before onCreate); on the install's first start the attribution listener hears of it.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Adjust {
    /** Every call so far, e.g. "trackEvent 3fr7jk", "setPushToken abc". */
    public static final List<String> calls = new ArrayList<>();

    private static String adid;

    public static void onCreate(final AdjustConfig config) {
        record("onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel + " appSecret=" + Arrays.toString(config.appSecret)
                + " sendInBackground=" + config.sendInBackground);

        SharedPreferences prefs = config.context.getSharedPreferences("standin_adjust", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        boolean firstStart = id == null;
        if (firstStart) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", id).commit();
        }
        synchronized (Adjust.class) {
            adid = id;
        }

        if (firstStart && config.onAttributionChangedListener != null) {
            final AdjustAttribution attribution = new AdjustAttribution(id);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    config.onAttributionChangedListener.onAttributionChanged(attribution);
                }
            });
        }
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        record("trackEvent " + event);
    }

    public static void setPushToken(String token, Context context) {
        record("setPushToken " + token);
    }

    public static synchronized String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        record("addSessionCallbackParameter " + key + "=" + value);
    }

    public static void resetSessionCallbackParameters() {
        record("resetSessionCallbackParameters");
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        record("appWillOpenUrl " + url);
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("Adjust <- " + call);
    }
}
