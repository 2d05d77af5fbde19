package com.rendanex.utils.screenshot;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new images and reports the ones that look like screenshots.
 * <p>
 * A change in the images table is answered by reading its newest row. That row is reported when it
 * was added after startListen, no more than MAX_AGE_MS ago, its path holds a screenshot keyword and
 * it has not been reported before. Observers run on the main thread, so onShot does too.
 */
public class ScreenShotManager {

    private static final String TAG = "ScreenShotManager";

    /**
     * Columns are found by name through getColumnIndex, so their order here does not matter.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * Matched against the lower-cased path, which holds both the folder and the file name.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * An image older than this when the change arrives is taken for an old file, not a new shot.
     */
    private static final long MAX_AGE_MS = 10 * 1000;

    /**
     * How many reported paths are kept to stop one shot being reported twice.
     */
    private static final int MAX_REPORTED = 20;

    private Context mContext;
    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    /**
     * Only touched from observer callbacks, which all run on the main thread, so no lock is taken.
     */
    private final List<String> mReportedPaths = new ArrayList<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    public static ScreenShotManager newInstance(Activity activity) {
        return new ScreenShotManager(activity);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Registers the observers once; a second call while listening changes nothing.
     */
    public void startListen() {
        // Both observers are set and cleared together, so the external one alone stands for
        // "listening".
        if (mExternalObserver != null) {
            return;
        }
        // Reset on every fresh start, so images from before a stop and restart are not reported.
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Descendants are included, so a change to a single image row also reaches the observer.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * Each observer is unregistered only if it is registered, so a second call or a call before
     * startListen does nothing.
     */
    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the newest row by DATE_ADDED is read; when several images arrive at once, the
            // others are not looked at.
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // A null cursor or an empty table ends the check with nothing reported.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds and not always filled in.
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            // With DATE_TAKEN at 0, a DATE_ADDED of 1000 s is used as 1000000 ms.
            handleMediaRowData(path, dateTaken > 0 ? dateTaken : dateAdded);
        } catch (Exception e) {
            // Any failure of the query is logged and dropped, so no exception reaches the
            // observer.
            Log.e(TAG, "Query media failed: " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path, long time) {
        // The start time is cut to whole seconds, as DATE_ADDED is.
        if (time < mStartListenTime / 1000 * 1000 || System.currentTimeMillis() - time > MAX_AGE_MS) {
            Log.d(TAG, "Not a new image: " + path);
            return;
        }
        // The internal and the external observer, or repeated notices, can bring the same row more
        // than once.
        if (!isScreenShotPath(path) || mReportedPaths.contains(path)) {
            return;
        }
        mReportedPaths.add(path);
        // The list grows to MAX_REPORTED + 1 and then loses its oldest entry, keeping the last 20
        // paths.
        if (mReportedPaths.size() > MAX_REPORTED) {
            mReportedPaths.remove(0);
        }
        Log.d(TAG, "Screenshot: " + path);
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    private static boolean isScreenShotPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.US keeps lower-casing independent of the device language, so the keywords always
        // match.
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {

        private Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Changes are delivered on the main looper, so onShot runs on the main thread.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // selfChange is not used; every notice leads to a new query.
            handleMediaContentChange(mContentUri);
        }
    }
}
