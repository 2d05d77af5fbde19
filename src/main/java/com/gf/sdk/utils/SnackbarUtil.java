/*
 * Shows short Snackbar messages on the activity's content view, from literal text or from a string
 * resource name looked up through ResUtil. showErrorCode turns an ErrorCode into a resource name
 * and passes it to show; the variant with a listener stays up until dismissed and offers an OK
 * action.
 */
package com.gf.sdk.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.gf.sdk.enums.ErrorCode;

public class SnackbarUtil {
    private static final String TAG = "SnackbarUtil";

    public static void showMsg(Activity activity, String msg) {
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String msgResName) {
        Snackbar.make(activity.findViewById(android.R.id.content), ResUtil.getString(activity, msgResName),
                Snackbar.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String msgResName, View.OnClickListener onClickListener) {
        // LENGTH_INDEFINITE keeps the bar on screen until the OK action or another dismissal
        // removes it.
        Snackbar.make(activity.findViewById(android.R.id.content), ResUtil.getString(activity, msgResName), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", onClickListener)
                .show();
    }

    public static void showErrorCode(Activity activity, ErrorCode errorCode) {

        // A null errorCode or a throwing getValue() leaves code at -1.
        int code = -1;
        try {
            code = errorCode.getValue();
        } catch (Exception e) {
            Logger.error(TAG,
                    "Show error code exception: " + "code not exist, use default code " + code);
        }
        // substring(1) drops the first character of the number's text: -1 gives
        // gf_toast_error_code_1, and a value of 1001 would give gf_toast_error_code_001.
        show(activity, "gf_toast_error_code_" + String.valueOf(code).substring(1));
    }
}
