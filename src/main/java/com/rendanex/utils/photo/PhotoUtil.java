package com.rendanex.utils.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rendanex.utils.permission.PermissionUtil;

import java.util.Arrays;

/**
 * Provides methods to take or select photo from album.
 * <p>
 * <p>
 * Must configure your manifest file with:
 * <pre>
 * {@code
 *<uses-permission android:name="android.permission.CAMERA" />
 *<uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
 *<uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 *
 *<activity
 *android:name="com.rendanex.utils.photo.UserAvatar"
 *android:screenOrientation="portrait" />
 *
 *<provider
 *android:name="com.rendanex.utils.provider.HrgCommonProvider"
 *android:authorities="${applicationId}.provider"
 *android:exported="false"
 *android:grantUriPermissions="true">
 *<meta-data
 *android:name="android.support.FILE_PROVIDER_PATHS"
 *android:resource="@xml/hrg_file_paths" />
 *</provider>
 *
 *<uses-feature android:name="android.hardware.camera" android:required="false" />
 * }
 * </pre>
 */
public class PhotoUtil {

    private Context mContext;
    private Callback mCallback;

    /**
     * Construct photo util.
     *
     * @param context  a context to start UserAvatar activity.
     * @param callback on callback.
     */
    public PhotoUtil(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Take photo.
     */
    public void takePhoto() {
        if (mContext == null) {
            onFail("Take photo failed, context is null.");
            return;
        }

        if (isExternalStorageUnavailable()) {
            onFail("Take photo failed, external storage not available.");
            return;
        }


        // A package lookup that throws is reported as the failure and ends the request.
        String[] permissions = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            int flags = PackageManager.GET_PERMISSIONS;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            permissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Take photo failed, exception occurred.");
            return;
        }

        // With no requested permissions at all, CAMERA cannot be declared, and no runtime check is
        // needed.
        if (permissions == null || permissions.length == 0) {
            // there is no permissions required, so no camera permission is required
            beginTakePhoto();
            return;
        }

        // camera permission is declared, so ensure it is granted before taking photo
        if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {

            if (!PermissionUtil.isGranted(mContext, Manifest.permission.CAMERA)) {
                // no permission granted, request that
                PermissionUtil.Builder(mContext)
                        .add(Manifest.permission.CAMERA)
                        .setUsage(R.string.hrg_photo_camera_usage)
                        .setCallback(new PermissionUtil.Callback() {
                            // Runs after the user answers the permission request, so the camera
                            // starts asynchronously.
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    beginTakePhoto();
                                } else {
                                    onFail("Take photo failed, no permissions.");
                                }
                            }
                        })
                        .build()
                        .request();
            } else {
                beginTakePhoto();
            }
        } else {
            beginTakePhoto();
        }
    }

    /**
     * Select photo from album.
     */
    public void selectPhoto() {
        if (mContext == null) {
            onFail("Select photo failed, context is null.");
            return;
        }

        if (isExternalStorageUnavailable()) {
            onFail("Select photo failed, external storage not available.");
            return;
        }

        beginSelectPhoto();
    }

    /**
     * The callback is stored statically before the activity starts, because the activity has no
     * other way to reach it.
     */
    private void beginTakePhoto() {
        UserAvatar.setCallback(mCallback);
        Intent intent = new Intent(mContext, UserAvatar.class);
        intent.putExtra(UserAvatar.KEY_USER_OPTION, UserAvatar.ACTION_TAKE_PHOTO);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A start failure is reported as the failure of the request.
            onFail("Take photo failed, exception occurred.");
        }
    }

    private void beginSelectPhoto() {
        UserAvatar.setCallback(mCallback);
        Intent intent = new Intent(mContext, UserAvatar.class);
        intent.putExtra(UserAvatar.KEY_USER_OPTION, UserAvatar.ACTION_SELECT_PHOTO);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Select photo failed, exception occurred.");
        }
    }

    /**
     * True when the app-specific external directory is null or has an empty path; the null
     * dereference is caught here.
     */
    private boolean isExternalStorageUnavailable() {
        String path = null;
        try {
            path = mContext.getExternalFilesDir(null).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(path);
    }

    private void onFail(String desc) {
        if (mCallback != null) {
            mCallback.onFailure(desc);
        }
    }
}
