/*
 * Wraps android.util.Log with a "GFGameSDK, " tag prefix. Debug output appears only when the
 * manifest debug flag is set, while info and error always log.
 */
package com.gf.sdk.utils;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        // Reading this flag runs ManifestUtil's static initializer on first use.
        if (ManifestUtil.ENABLE_DEBUG) {
            Log.d("GFGameSDK, " + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        // Logged at debug level, but not gated by the debug flag.
        Log.d("GFGameSDK, " + tag, msg);
    }

    public static void info(String msg) {
        Log.d("GFGameSDK", msg);
    }

    public static void error(String tag, String msg) {
        Log.e("GFGameSDK, " + tag, msg);
    }
}
