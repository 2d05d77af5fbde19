/*
 * Reads one value for a key from the meta-data bundle that the package manager reports for the
 * calling app's own package, as a string, int or boolean. Each reader returns its type's default
 * (null, 0, false) for an empty key or any lookup failure, but throws when the context is null.
 */
package com.rendanex.utils.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestUtil {

    public static String getStringData(Context context, String key) {
        // An empty key returns before the context is checked, so a null context with an empty key
        // still gives null instead of throwing.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (context == null) {
            throw new RuntimeException("Get meta data fail, context is null.");
        }

        String data = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in; when the app declares no
            // meta-data that field is null, and the resulting exception is caught below, leaving
            // the default.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static int getIntData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        if (context == null) {
            throw new RuntimeException("Get meta data fail, context is null.");
        }

        int data = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing key or a value of another type, so 0 cannot be
            // told apart from a failed lookup.
            data = applicationInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static boolean getBoolData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (context == null) {
            throw new RuntimeException("Get meta data fail, context is null.");
        }

        boolean data = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = applicationInfo.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
