/*
 * An activity that runs one photo request and reports its outcome through a static callback. It is
 * started with an option extra. It either launches the camera to write take.png in the app's
 * external files directory, or launches a picker for any image. The chosen image's URI is passed
 * to a crop activity that is asked for a 1:1, 300x300 result in zoom.png. The crop result is then
 * re-encoded as JPEG into image.png, whose path goes to onSuccess. Each step that cannot go on
 * calls onFailure and finishes the activity.
 */
package com.rendanex.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rendanex.utils.provider.HrgCommonProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class UserAvatar extends Activity {

    static final String KEY_USER_OPTION = "userOp";
    static final String ACTION_TAKE_PHOTO = "TakePhoto";
    static final String ACTION_SELECT_PHOTO = "SelectPhoto";

    private static final String TAG = "UserAvatar";

    private static final String TAKE_PHOTO_IMAGE_NAME = "take.png";
    private static final String ZOOM_IMAGE_NAME = "zoom.png";
    private static final String AVATAR_IMAGE_NAME = "image.png";

    private static final int RC_TAKE_PHOTO = 1000;
    private static final int RC_SELECT_PHOTO = 1001;
    private static final int RC_CROP_PHOTO = 1002;

    private static final String MEDIA_TYPE = "image/*";
    /**
     * Static, so it is shared by every instance and must be set before the activity starts. A
     * later call replaces an earlier one. While it is null, success and failure are dropped
     * without notice.
     */
    static Callback mCallback;

    static void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the two action strings are handled; any other value ends the activity with an
        // error.
        String option = getIntent().getStringExtra(KEY_USER_OPTION);

        // take photo
        if (option.equals(ACTION_TAKE_PHOTO)) {
            takePhoto();
            return;
        }

        // select photo from local device
        if (option.equals(ACTION_SELECT_PHOTO)) {
            selectPhoto();
            return;
        }

        finishWithError("No match option.");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        // Starts true so that a known request code which neither hands off to the next activity
        // nor saves the photo ends with an error. Unknown request codes leave the activity
        // running.
        boolean finishFlag = true;

        switch (requestCode) {
            case RC_TAKE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The camera writes into the file that takePhoto passed as EXTRA_OUTPUT, so
                    // the same directory and name are rebuilt here rather than read from the
                    // result intent.
                    File dir = getExternalFilesDir(null);
                    File file = new File(dir, TAKE_PHOTO_IMAGE_NAME);
                    Uri fileUri = HrgCommonProvider.getUri(this, file);
                    zoomPhoto(fileUri);
                    finishFlag = false;
                }
                break;

            case RC_SELECT_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // A non-cancelled pick with no URI breaks out with finishFlag still true, so
                    // it is reported as an error.
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    Log.d(TAG, "activity result uri = " + data.getData().toString());
                    zoomPhoto(data.getData());
                    finishFlag = false;
                }
                break;

            case RC_CROP_PHOTO:
                // A cancelled crop ends as an error, whether or not it returns data.
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    // avatar return, save to local
                    Bitmap bitmap = null;
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // zoomPhoto sets return-data to false, so this bitmap may be absent. The
                        // code then falls back to decoding zoom.png from the external files
                        // directory.
                        bitmap = extras.getParcelable("data");
                    }

                    try {
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(getExternalFilesDir(null) + "/" + ZOOM_IMAGE_NAME);
                        }

                        // savePhoto finishes the activity itself on success. If it throws,
                        // finishFlag stays true and the request ends with an error.
                        savePhoto(bitmap);
                        finishFlag = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                finishFlag = false;
                break;
        }

        if (finishFlag) {
            finishWithError("Process on activity failed, code:" + requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takePhoto() {
        Log.d(TAG, "takePhoto");

        File dir = getExternalFilesDir(null);
        File file = new File(dir, TAKE_PHOTO_IMAGE_NAME);
        // On Android N and later this is a content URI from the provider; on earlier versions it
        // is a plain file URI.
        Uri fileUri = HrgCommonProvider.getUri(this, file);

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // From Android N, a plain file URI cannot be handed to another app, so the camera gets
        // temporary read and write access through these flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        PackageManager pm = getPackageManager();
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> list = pm.queryIntentActivities(imageCaptureIntent, flag);
        // The output URI travels as an extra, not as the intent's data. Each activity that can
        // handle the capture intent is therefore granted read and write access to it directly.
        for (ResolveInfo info : list) {
            String targetPackage = info.activityInfo.packageName;
            int grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            grantUriPermission(targetPackage, fileUri, grantFlags);
        }

        try {
            // A failure to start shows a toast and ends the request as an error.
            startActivityForResult(imageCaptureIntent, RC_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hrg_photo_camera_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Take photo failed, no activity to handle intent.");
        }
    }

    private void selectPhoto() {
        Log.d(TAG, "selectPhoto");

        // ACTION_PICK with an image MIME type lets the user choose from the album. The selected
        // URI comes back in the result data.
        Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK);
        selectPhotoIntent.setType(MEDIA_TYPE);

        try {
            startActivityForResult(selectPhotoIntent, RC_SELECT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hrg_photo_album_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Select photo failed, no activity to handle intent.");
        }
    }

    private void zoomPhoto(Uri uri) {
        Log.d(TAG, "zoomPhoto");
        // The crop step asks for a square (aspectX and aspectY both 1) scaled to 300x300 pixels.
        // This crop action is not part of the public platform API, so no activity may handle it.
        Intent mCropIntent = new Intent("com.android.camera.action.CROP");
        mCropIntent.setDataAndType(uri, MEDIA_TYPE);
        mCropIntent.putExtra("crop", "true");
        mCropIntent.putExtra("aspectX", 1);
        mCropIntent.putExtra("aspectY", 1);
        mCropIntent.putExtra("outputX", 300);
        mCropIntent.putExtra("outputY", 300);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mCropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mCropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        File file = new File(getExternalFilesDir(null), ZOOM_IMAGE_NAME);
        Uri outputUri = HrgCommonProvider.getUri(this, file);
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        mCropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mCropIntent.putExtra("noFaceDetection", true);
        // With return-data false, the cropper is asked to write into outputUri rather than return
        // the bitmap in the result extras.
        mCropIntent.putExtra("return-data", false);

        // The crop output file needs the same per-package grant as the camera output. Without it,
        // a cropper in another app could not write zoom.png.
        PackageManager pm = getPackageManager();
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> list = pm.queryIntentActivities(mCropIntent, flag);
        for (ResolveInfo info : list) {
            String targetPackage = info.activityInfo.packageName;
            int grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            grantUriPermission(targetPackage, outputUri, grantFlags);
        }

        try {
            startActivityForResult(mCropIntent, RC_CROP_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hrg_photo_crop_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Zoom photo failed, no activity to handle intent.");
        }
    }

    private void savePhoto(Bitmap photo) throws Exception {
        Log.d(TAG, "savePhoto");
        File dir = getExternalFilesDir(null);
        // mkdir creates only the last directory level.
        if (!dir.exists()) {
            dir.mkdir();
        }
        String filePath = dir.getPath() + '/' + AVATAR_IMAGE_NAME;
        // Try-with-resources closes the stream even when compress throws. Quality 100 is the
        // highest JPEG quality.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }

        // The path is reported only after the file has been fully written and closed.
        onSucc(filePath);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown, keyCode:" + keyCode);
        // A repeat count of 0 means a held back key reports the cancel only once. The super call
        // still performs the normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onFail("User cancel.");
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used wherever a flow cannot continue, so the caller always hears about the failure before
     * the activity closes.
     */
    private void finishWithError(String desc) {
        onFail(desc);
        finish();
    }

    private void onFail(String desc) {
        if (mCallback != null) {
            mCallback.onFailure(desc);
        }
    }

    private void onSucc(String photoPath) {
        if (mCallback != null) {
            mCallback.onSuccess(photoPath);
        }
    }
}
