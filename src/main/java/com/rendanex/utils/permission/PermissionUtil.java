/*
 * Collects permissions, usage text, a forced flag and a callback through Builder, then either
 * answers at once or hands the work to PermissionActivity. build() writes the callback into a
 * static field. The activity reads that field when it finishes and clears it when destroyed while
 * finishing, so only the most recently built request's callback is live. request() calls the
 * callback with true right away if everything is granted; otherwise it starts the activity with
 * the list, usage and flag as extras. Static helpers map permissions to group labels and check
 * grants.
 */
package com.rendanex.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    private Context context;
    private List<String> permissions;
    private String usage;
    private boolean isForced;
    /**
     * Package-private and static so PermissionActivity can reach it without a reference to this
     * object. Each build() overwrites it.
     */
    static Callback callback;

    private PermissionUtil() {

    }

    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    /**
     * A missing context throws. An empty list only logs and returns, without calling the callback.
     */
    public void request() {
        if (context == null)
            throw new RuntimeException("Request permission failed, context is null.");
        if (permissions == null || permissions.size() == 0) {
            Log.e(TAG, "Request permission failed, no permission need to be request.");
            return;
        }

        boolean fulfilled = true;
        // check if all permissions were granted
        for (String perm : permissions) {
            if (!isGranted(context, perm)) {
                fulfilled = false;
                break;
            }
        }
        // no need to request permissions, all were granted
        if (fulfilled) {
            Log.d(TAG, "No need to request permissions, all permissions were granted.");
            if (callback != null) callback.onResult(true);
            return;
        }

        String[] permArray = permissions.toArray(new String[permissions.size()]);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.PERMISSIONS, permArray);
        intent.putExtra(PermissionActivity.USAGE, usage);
        intent.putExtra(PermissionActivity.FORCED, isForced);
        context.startActivity(intent);
    }

    /**
     * Maps a platform permission to the localized label of its group, so the activity can show one
     * line for several related permissions. For example, WRITE_CALL_LOG and CALL_PHONE both give
     * the phone label, and any name not listed gives an empty string. A null name would throw in
     * the string switch.
     */
    public static String getGroup(Context context, @NonNull String permission) {
        String group = "";
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                group = context.getString(R.string.hrg_permission_group_calendar);
                break;
            case Manifest.permission.CAMERA:
                group = context.getString(R.string.hrg_permission_group_camera);
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                group = context.getString(R.string.hrg_permission_group_contacts);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                group = context.getString(R.string.hrg_permission_group_location);
                break;
            case Manifest.permission.RECORD_AUDIO:
                group = context.getString(R.string.hrg_permission_group_microphone);
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                group = context.getString(R.string.hrg_permission_group_phone);
                break;
            case Manifest.permission.BODY_SENSORS:
                group = context.getString(R.string.hrg_permission_group_sensors);
                break;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                group = context.getString(R.string.hrg_permission_group_sms);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                group = context.getString(R.string.hrg_permission_group_storage);
                break;
        }
        return group;
    }

    /**
     * Checks through PackageManager against this app's own package name. A null context or empty
     * name logs an error and reports false rather than throwing.
     */
    public static boolean isGranted(Context context, @NonNull String permission) {
        if (context == null) {
            Log.e(TAG, "Check permission failed, context is null.");
            return false;
        }

        if (TextUtils.isEmpty(permission)) {
            Log.e(TAG, "Check permission failed, no permission provided.");
            return false;
        }

        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; with no arguments it returns true.
     */
    public static boolean areGranted(Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public interface Callback {
        void onResult(boolean granted);
    }

    /**
     * Starts with an empty list and isForced false. usage stays null until set, which
     * PermissionActivity shows as no text.
     */
    public static class Builder {
        private Context context;
        private List<String> permissions;
        private String usage;
        private boolean isForced;
        private Callback callback;

        private Builder(Context context) {
            this.context = context;
            this.permissions = new ArrayList<>();
            this.isForced = false;
        }

        /**
         * Duplicates are kept here but collapse into one entry in the activity's map.
         */
        public Builder add(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder setUsage(String usage) {
            this.usage = usage;
            return this;
        }

        /**
         * Resolves the string resource at once with the builder's context.
         */
        public Builder setUsage(@StringRes int usage) {
            this.usage = context.getString(usage);
            return this;
        }

        public Builder setForced(boolean isForced) {
            this.isForced = isForced;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The permission list is shared with the built object, not copied, so adding to this
         * builder afterward also changes what request() sends.
         */
        public PermissionUtil build() {
            PermissionUtil util = new PermissionUtil();
            util.context = this.context;
            util.permissions = this.permissions;
            util.usage = this.usage;
            util.isForced = this.isForced;
            PermissionUtil.callback = this.callback;
            return util;
        }
    }
}
