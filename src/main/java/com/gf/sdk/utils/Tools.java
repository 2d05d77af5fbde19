/*
 * Opens external apps using values from SDKConfig: an email composer addressed to the configured
 * support address, and a browser at the configured website URL. sendEmail first checks that some
 * activity handles the mailto intent, and shows a Snackbar instead when none does.
 */
package com.gf.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gf.sdk.bean.SDKConfig;

public class Tools {
    private static final String TAG = "Tools";

    public static void contactCustomerService(Activity activity) {

        String contactValue = "";
        // Any failure reading the config leaves the address empty, which sendEmail logs and
        // ignores.
        try {
            contactValue = SDKConfig.getInstance().getConfig().getData().getSupport_email();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendEmail(activity, contactValue);
    }


    public static void openOfficalWebsite(Activity activity) {
        // Unlike contactCustomerService, a failure reading the config here propagates to the
        // caller.
        String url = SDKConfig.getInstance().getConfig().getData().getWsDz();
        openBrowser(activity, url);
    }

    public static void sendEmail(Activity context, String email) {

        if (StringUtil.isEmpty(email)) {
            Logger.error(TAG, "send email fail, email is empty");
            return;
        }

        // ACTION_SENDTO with a mailto: URI targets apps that handle email.
        Intent intent =
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));

        if (!canResolveIntent(context, intent)) {
            Logger.error(TAG, "send email fail, intent can not be resolved");
            SnackbarUtil.show(context, "gf_toast_email_not_available");
            return;
        }

        context.startActivity(intent);
    }

    /**
     * 打开浏览器并跳转到url对应的页面
     */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }


    /**
     * 检查intent是否能够被解析
     */
    public static boolean canResolveIntent(Activity activity, Intent intent) {
        // resolveActivity returns null when no installed activity matches, and sendEmail stops in
        // that case rather than calling startActivity.
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }
    
}
