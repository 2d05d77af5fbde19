/*
 * Shares one image file to the LINE app's chat picker through an explicit ACTION_SEND intent
 * carrying a content Uri. sharePicture checks the context, path and file, then beginShare checks
 * that the file decodes as an image, that a Uri can be built and that the target activity
 * resolves. Each failure stops the flow with one onFailure message; success is reported once the
 * activity starts.
 */
package com.rendanex.third.line.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rendanex.utils.provider.HrgCommonProvider;

import java.io.File;

public class LineShare {

    private static final String TAG = "LineShare";
    private Context mContext;
    private Callback mCallback;
    /**
     * Set by sharePicture and read by beginShare.
     */
    private String mPicPath;

    public interface Callback {
        void onSuccess();
        void onFailure(String msg);
    }

    public LineShare(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void sharePicture(String picPath) {
        Log.d(TAG, "sharePicture, picPath:" + picPath);
        if (mContext == null) {
            onFail("Line share failed, context is null.");
            return;
        }
        if (TextUtils.isEmpty(picPath)) {
            onFail("Line share failed, picture path is empty.");
            return;
        }
        mPicPath = picPath;
        File file = new File(picPath);
        if (!file.exists()) {
            onFail("Line share failed, file not found.");
            return;
        }
        beginShare();
    }

    private void beginShare() {

        // An explicit component skips the system chooser and opens LINE's chat selection screen
        // directly.
        ComponentName cn = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        // decode only to make sure the file is a readable image
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(mPicPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            onFail("Line share failed, bitmap is null.");
            return;
        }

        Uri uri = null;
        try {
            // A content Uri from the app's provider lets LINE read a file it could not open by
            // path.
            uri = HrgCommonProvider.getUri(mContext, new File(mPicPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            onFail("Line share failed, uri is null.");
            return;
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.setComponent(cn);

        // Resolves to null when LINE is not installed or does not expose this activity.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            onFail("Line share failed, no activity can handle it");
            return;
        }

        try {
            mContext.startActivity(intent);
            // Success means the LINE screen was launched, not that a message was sent.
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Line share failed, exception occurred.");
        }
    }

    private void onFail(String msg) {
        // Without a callback, failures are dropped silently.
        if (mCallback != null) {
            mCallback.onFailure(msg);
        }
    }

}
