package com.alnelor.framework;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers Native uses to check external storage and to describe the last error.
 */
public class Utils
{
    // Mounted read-only storage can still be read from.
    public static boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Writing needs MEDIA_MOUNTED; the read-only state that still allows reading does not count
     * here.
     */
    public static boolean isExternalStorageWritable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // e.g. "Android 15 (API 35)"
    public static String getOSVersion()
    {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for the calling process or this app; true only when granted.
     */
    public static boolean hasExternalPermission(Activity activity)
    {
        return activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // No error gives an empty string.
    public static String printStackTraceToString(Throwable throwable)
    {
        if (throwable == null)
        {
            return "";
        }
        StringWriter writer = new StringWriter();
        // The printed trace includes the chain of causes.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
