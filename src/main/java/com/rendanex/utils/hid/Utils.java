package com.rendanex.utils.hid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Static helpers used by the device ID code.
 */
public class Utils {
    public static boolean isAllowPermission(Context context, String permissionName) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        if (pm.checkPermission(permissionName, packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.equals("") || str.trim().equals("");
    }

    public static void writeToSystem(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    public static String readFromSystem(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public static boolean canWriteSystem(Context context) {
        // Below API 23 no runtime grant is needed, so this returns true without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the parent directories first. Any I/O failure is only printed, so callers cannot
     * tell whether the write worked.
     */
    public static void writeToStorage(String filename, String content) {
        File file = new File(filename);
        File dirFile = new File(file.getParent());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first line is returned, trimmed. A missing file, a read error or an empty file all
     * give "-1".
     */
    public static String readFromStorage(String filename) {
        String ret = "-1";

        File file = new File(filename);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // An empty file yields no line
            String line = reader.readLine();
            ret = line == null ? null : line.trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = "-1";
        }
        return ret;
    }

    public static boolean isExternalStorageAvailable() {
        // Built-in storage that cannot be removed counts as available even when it is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            return true;
        } else {
            return false;
        }
    }
}
