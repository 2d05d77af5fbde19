/*
 * Sets up app-wide SDK services from a Context: it keeps the context for static lookup, applies
 * the manifest info address, starts Facebook event logging, subscribes to the game's FCM topic and
 * starts Adjust. On a first launch it queues a device-id request, and that request's callback
 * queues the install report.
 */
package com.gf.sdk;

import android.app.Application;
import android.content.Context;

import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.HttpTaskManager;
import com.gf.sdk.http.task.GetDeviceIdTask;
import com.gf.sdk.http.task.InstallReportTask;
import com.gf.sdk.third.adjust.AdjustSDK;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.third.fcm.FcmSDK;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;

public class GFGameApplication {

    private static final String TAG = "GFGameApplication";

    /**
     * Null until initialize receives a non-null context; GFGameSDK reads it through getAppContext
     * to start the Facebook SDK.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void initialize(final Context context) {
        if (context == null) {
            Logger.error(TAG, "Initialize application fail. Context is null.");
            return;
        }

        Logger.info(TAG, "Initialize application.");

        appContext = context;

        // The meta-data "com.gf.info.url", when set, replaces the fixed SDK info address.
        if (!"-1".equals(ManifestUtil.INFO_URL)) {
            BaseHttpHelper.INFO = ManifestUtil.INFO_URL;
        }

        FacebookEvent.init(appContext);

        //first event
        FacebookEvent.logEvent(FacebookEvent.FB_EVENT_LAUNCH);

        //subcribe topic
        new FcmSDK().subscribeToTopic(context, ManifestUtil.GAME_ID);

        // The install report is queued from inside the device-id callback, so it always carries
        // the id that was just saved.
        if (!DeviceUtil.isLaunched(context)) {
            Logger.info(TAG, "First launch.");

            GetDeviceIdTask task = new GetDeviceIdTask(appContext, new GetDeviceIdTask.DeviceIdCallback() {
                @Override
                public void onResult(String deviceId) {
                    Logger.debug(TAG, "Request device id success, deviceId = " + deviceId);
                    DeviceUtil.saveDeviceId(context, deviceId);
                    InstallReportTask installTask = new InstallReportTask(deviceId);
                    HttpTaskManager.getInstance().add(installTask);
                }
            });
            HttpTaskManager.getInstance().add(task);
        } else {
            Logger.info(TAG, "Start.");
        }

        //init adjust sdk
        AdjustSDK.init((Application) context.getApplicationContext(), context);
    }
}
