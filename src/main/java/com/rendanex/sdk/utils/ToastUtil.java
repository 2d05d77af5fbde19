package com.rendanex.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.enums.ErrorCode;

/**
 * @ClassName: ToastUtil
 * @Description: 全局Toast显示
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";


    /**
     * 默认Toast
     *
     * @param context
     * @param msg
     */
    public static void showWithMsg(Context context, String msg) {
        if (context == null) {
            Logger.error(TAG, "Show toast failed. Context is null.");
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 默认Toast
     *
     * @param context
     * @param strName
     */
    public static void showWithResName(Context context, String strName) {
        if (context == null) {
            return;
        }

        // The string is looked up by resource name, so strName must be a string resource name and
        // not display text.
        Toast toast = Toast.makeText(context, ResUtil.getString(context, strName),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 默认Toast
     */
    public static void showInThread(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        new Thread() {
            public void run() {
                // This thread has no Looper of its own, and Toast needs one to queue its show
                // call. The looper quits after 4 s, when a short toast is gone, so the thread ends.
                Looper.prepare();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 4000);
                Looper.loop();
            };
        }.start();
    }

    /**
     * 根据返回是否成功显示Toast
     *
     * @param context
     * @param errorCode
     * @param strName
     *            成功时显示的文字
     */
    public static void show(Context context, ErrorCode errorCode, String strName) {
        if (context == null) {
            return;
        }
        if (errorCode == ErrorCode.SUCCESS) {
            showWithResName(context, strName);
        } else {
            showWithErrorCode(context, errorCode);
        }
    }

    /**
     * 直接显示错误信息
     *
     * @param context
     * @param errorCode
     */
    public static void showWithErrorCode(Context context, ErrorCode errorCode) {
        // When errorCode is null or getValue throws, the catch leaves the default of -1.
        int code = -1;
        try {
            code = errorCode.getValue();
        } catch (Exception e) {
            Logger.debug(TAG, "show error code exception: code not exist, use default code -1");
        }

        // Drops the first character of the code's decimal string, so a negative value such as -1
        // becomes "1" and names "hrg_toast_error_code_1". For a positive code the leading digit is
        // lost.
        String resName = "hrg_toast_error_code_" + String.valueOf(code).substring(1);
        showWithResName(context, resName);
    }

    public static void showWithMsg(String msg) {
        // These overloads fall back to the application context. They are skipped when that
        // context is null.
        showWithMsg(HRGGameApplication.getAppContext(), msg);
    }

    public static void showWithResName(String strName) {
        showWithResName(HRGGameApplication.getAppContext(), strName);
    }

    public static void showWithErrorCode(ErrorCode errorCode) {
        showWithErrorCode(HRGGameApplication.getAppContext(), errorCode);
    }

    public static void show(ErrorCode errorCode, String strName) {
        show(HRGGameApplication.getAppContext(), errorCode, strName);
    }

    public static void showInThread(final String msg) {
        ToastUtil.showInThread(HRGGameApplication.getAppContext(), msg);
    }
}
