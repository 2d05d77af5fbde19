/*
 * Shows centred short toasts from literal text, from a string resource name, or from an ErrorCode
 * mapped to a resource name, on the caller's thread or on a new thread with its own Looper. The
 * overloads without a Context fetch GFGameApplication.getAppContext() and forward to the Context
 * versions. The error-code path builds resource names the same way SnackbarUtil does.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.enums.ErrorCode;

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    public static void showWithMsg(Context context, String msg) {

        // A null context is logged and the toast skipped; the other Context methods return
        // silently.
        if (context == null) {
            Logger.error(TAG, "Show toast failed. Context is null.");
            return;
        }

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showWithResName(Context context, String resName) {

        if (context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, ResUtil.getString(context, resName), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showInThread(final Context context, final String msg) {
        if (context == null) {
            return;
        }

        new Thread() {

            @Override
            public void run() {
                // A Toast needs a Looper on the thread that creates it, so this thread prepares
                // one; loop() keeps it until the looper quits, when the short toast is gone.
                Looper.prepare();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The 4000 ms delay outlasts the short toast; quitSafely() then ends loop() once
                // messages already due have run, so the thread can finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 4000);
                Looper.loop();
            }
        }.start();
    }

    /**
     * 根据错误码显示Toast
     */
    public static void show(Context context, ErrorCode errorCode, String resId) {
        if (context == null) {
            return;
        }

        // SUCCESS shows the caller's resource; every other code shows the error-code resource and
        // resId is ignored.
        if (errorCode == ErrorCode.SUCCESS) {
            ToastUtil.showWithResName(context, resId);
        } else {
            ToastUtil.showWithErrorCode(context, errorCode);
        }
    }

    public static void showWithErrorCode(Context context, ErrorCode errorCode) {
        // A null errorCode makes getValue() throw; that is caught and code stays -1, giving
        // resource gf_toast_error_code_1.
        int code = -1;
        try {
            code = errorCode.getValue();
        } catch (Exception e) {
            Logger.debug(TAG, "show error code exception: code not exist, " +
                    "use default code " + code);
        }
        showWithResName(context, "gf_toast_error_code_" + String.valueOf(code).substring(1));
    }

    /**
     * If the application context is null, the Context overloads return without showing anything.
     */
    public static void showWithMsg(String msg) {
        showWithMsg(GFGameApplication.getAppContext(), msg);
    }

    public static void showWithResName(String resName) {
        showWithResName(GFGameApplication.getAppContext(), resName);
    }

    public static void showWithErrorCode(ErrorCode errorCode) {
        showWithErrorCode(GFGameApplication.getAppContext(), errorCode);
    }

    public static void show(ErrorCode errorCode, String resName) {
        show(GFGameApplication.getAppContext(), errorCode, resName);
    }

    public static void showInThread(final String msg) {
        showInThread(GFGameApplication.getAppContext(), msg);
    }

}
