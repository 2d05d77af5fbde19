package com.rendanex.utils.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Common provider for hrg utils library.
 * <p>
 * eg:
 * must declare in AndroidManifest
 * <p>
 * <pre>
 * {@code
 * <provider
 * android:name="com.rendanex.utils.provider.HrgCommonProvider"
 * android:authorities="${applicationId}.provider"
 * android:exported="false"
 * android:grantUriPermissions="true">
 * <meta-data
 * android:name="android.support.FILE_PROVIDER_PATHS"
 * android:resource="@xml/hrg_file_paths" /></provider>
 * <br/>}
 * </pre>
 * <p>
 * get uri by invoke HrgCommonProvider.getUri().
 */
public class HrgCommonProvider extends FileProvider {

    /**
     * Transforms file to uri.
     * <p>
     * Example resource:
     * <pre>
     *{@code
     * <paths xmlns:android="http://schemas.android.com/apk/res/android">
     * <external-path
     * name="root"
     * path="." /></paths>
     * }
     * </pre>
     *
     * @param context the context.
     * @param file    the file to transform.
     * @return the result uri, or null if context or file is null.
     */
    public static Uri getUri(Context context, File file) {
        // Guarding here lets callers pass getExternalFilesDir results that may be null.
        if (context == null || file == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the manifest value applicationId plus ".provider", or
            // getUriForFile throws.
            return getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            // Older versions accept plain file URIs across apps.
            return Uri.fromFile(file);
        }
    }
}
