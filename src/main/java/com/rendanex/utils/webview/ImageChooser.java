/*
 * Lets a WebView page's file input receive a photo, offering a dialog to take one with the camera
 * or pick one from the gallery. The host sets one or both WebView callbacks, calls show(), and
 * must forward its activity results to onActivityResult, where the image is shrunk and written to
 * disk before its file Uri is delivered. Cancel and most failure paths answer the callbacks with
 * an empty result rather than leaving them pending.
 */
package com.rendanex.utils.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ImageChooser {
    /**
     * Request codes let onActivityResult tell camera, gallery and file-upload results apart.
     */
    private static final int REQ_CAMERA = 1000;
    private static final int REQ_CHOOSE = 2000;
    private static final int REQ_FILE_UPLOAD = 3000;
    /**
     * Built from external storage at class load; camera photos go under its temp folder and
     * gallery picks are compressed into the image cache folder.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory() + "/";
    public static final String IMAGE_CACHE_DIR = SD_PATH + "cache/image/";

    private Activity activity;

    private Uri cameraUri;

    private String mCameraPhotoPath;

    /**
     * The single-Uri and Uri-array callbacks are answered independently, so both receive a result
     * when both are set.
     */
    private ValueCallback<Uri> mUploadMessage;

    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Path of the pending camera photo; onActivityResult checks it to see whether the camera
     * actually wrote the file.
     */
    private String imagePath;

    /**
     * Target file for the compressed gallery pick, set when a dialog item is clicked and read
     * later by afterChosePic.
     */
    private String compressPath = "";

    public ImageChooser(Activity activity) {
        this.activity = activity;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.mFilePathCallback = filePathCallback;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.mUploadMessage = uploadMessage;
    }

    public void show() {
        // With no SD card reported, no dialog is shown and the callbacks get an empty result.
        if (!FileUtils.existSDCard()) {
            cancelCallback();
            return;
        }

        // Item order matters: index 0 is the camera and index 1 the album, matching the switch in
        // the click handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        builder.setItems(new String[] { activity.getResources().getString(R.string.hrg_webview_chooser_camera),
                activity.getResources().getString(R.string.hrg_webview_chooser_album) },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            openCamera();
                            break;
                        case 1:
                            chosePic();
                            break;
                        }
                        // The intent is already launched, but its result only arrives later, so
                        // the cache path set here is in place before afterChosePic reads it.
                        compressPath = IMAGE_CACHE_DIR;
                        new File(compressPath).mkdirs();
                        compressPath += "compress.jpg";
                    }
                });

        builder.setNegativeButton(R.string.hrg_webview_chooser_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[] {});
                }
                mUploadMessage = null;
            }
        });
        // Back closes the dialog as Cancel does, with an empty result.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelCallback();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside cannot dismiss the dialog, so it closes only through an item, Cancel or
        // Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @SuppressLint("CommitPrefEdits")
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePath = SD_PATH + "temp/" + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePath);
        f.getParentFile().mkdirs();
        // EXTRA_OUTPUT makes the camera write the full photo to this file instead of returning a
        // thumbnail in the result intent.
        cameraUri = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    private void chosePic() {
        FileUtils.deleteFile(compressPath);
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 选择图片库
        activity.startActivityForResult(i, REQ_CHOOSE);
    }

    /**
     * Gives both callbacks an empty result, then clears the single-Uri callback.
     */
    private final void cancelCallback() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(Uri.EMPTY);
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(new Uri[] {});
        }
        mUploadMessage = null;
    }

    private Bitmap compressBitmap(String path, Context context) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight; the second decodes
        // pixels with the computed sample size.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, newOpts);
        // 设置缩略图大小
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The screen width bounds each side and the screen area bounds the total pixel count of
        // the decoded bitmap.
        int maxPixels = windowManager.getDefaultDisplay().getHeight() * screenWidth;
        newOpts.inSampleSize = computeSampleSize(newOpts, screenWidth, maxPixels);
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, newOpts);
    }

    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfpixels) {
        // Powers of two are used up to 8 and multiples of 8 above: an initial size of 3 becomes 4,
        // and 10 becomes 16.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfpixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfpixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor keeping the pixel count within the limit, upperBound
        // the largest keeping both sides at least minSideLength, and -1 disables a limit. For a
        // 4000x3000 photo on a 1080x1920 screen, lowerBound is ceil(sqrt(12,000,000/2,073,600)) =
        // 3 and upperBound is min(3, 2) = 2.
        int lowerBound = (maxNumOfpixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfpixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        // With no overlap, as in the 4000x3000 example (2 < 3), the pixel limit wins and 3 is
        // returned, which computeSampleSize rounds to 4.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfpixels == -1) && (minSideLength == -1)) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    private Uri afterChosePic(Intent data) {
        // 获取图片的路径：
        String[] proj = { MediaStore.Images.Media.DATA };

        // 通过多媒体数据库查询所选图片
        CursorLoader cursorLoader = new CursorLoader(activity, data.getData(), proj, null, null, null);
        // Queries the media store for the picked item's file path; a null cursor means no path, so
        // null is returned.
        Cursor cursor = cursorLoader.loadInBackground();
        if(cursor == null) {
            return null;
        }

        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            // 最后根据索引值获取图片路径 结果类似：/mnt/sdcard/DCIM/Camera/2345345.jpg
            String path = cursor.getString(column_index);
            if (path == null) {
                Toast.makeText(activity, R.string.hrg_webview_chooser_get_image_fail, Toast.LENGTH_SHORT).show();
                return null;
            }

            // The result is the Uri of the File that FileUtils.compressFile returns for the picked
            // path and compressPath; any exception is caught and yields null, and the cursor is
            // closed either way.
            return Uri.fromFile(FileUtils.compressFile(path, compressPath));
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns false only when a file-upload result arrives with no array callback set; every other
     * request code, known or not, returns true.
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQ_CAMERA:
                // The camera's result code is not read; the photo counts as taken only if the
                // target file exists.
                File comFile = new File(imagePath);
                if (comFile.exists()) {
                    Bitmap bitmap = compressBitmap(comFile.getAbsolutePath(), activity);//加载图片并压缩
                    // The scaled bitmap is written back over the original file at JPEG quality
                    // 100, so cameraUri now points to the smaller image.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(comFile.getAbsolutePath())) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(cameraUri);
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(new Uri[] { cameraUri });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A photo that cannot be decoded or written gives an empty result.
                        cancelCallback();
                    }
                } else {
                    Toast.makeText(activity, R.string.hrg_webview_chooser_reselect, Toast.LENGTH_LONG).show();
                    cancelCallback();
                }
                break;
            case REQ_CHOOSE:
                if (intent != null) {
                    if (mUploadMessage != null) {
                        // Here a failed pick gives the single-Uri callback null rather than
                        // Uri.EMPTY.
                        mUploadMessage.onReceiveValue(afterChosePic(intent));
                    }
                    if (mFilePathCallback != null) {
                        // A picture that cannot be read or compressed gives an empty array.
                        Uri uri = afterChosePic(intent);
                        mFilePathCallback.onReceiveValue(uri == null ? new Uri[] {} : new Uri[] { uri });
                    }
                    mUploadMessage = null;
                } else {
                    cancelCallback();
                }
                break;
            case REQ_FILE_UPLOAD:
                if (mFilePathCallback == null) {
                    return false;
                }

                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            results = new Uri[] { Uri.parse(mCameraPhotoPath) };
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[] { Uri.parse(dataString) };
                        }
                    }
                }

                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;

                break;
        }
        return true;
    }
}
