/*
 * Keeps the application context in a static field and starts the third-party SDKs from it.
 * initialize must run before getAppContext is used, because until then getAppContext returns null.
 */
package com.rendanex.sdk;

import android.app.Application;
import android.content.Context;

import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.third.fcm.FcmSDK;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

public class HRGGameApplication {

    private static final String TAG = "HRGGameApplication";

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Initialize application
     * All third party SDK init work here.
     */
    public static void initialize(Context context) {
        if (context == null) {
            Logger.error(TAG, "Initialize application fail. Context is null.");
            return;
        }
        Logger.info(TAG, "Initialize application.");
        appContext = context;

        // The context is cast to Application, so passing any other kind of context throws here,
        // after appContext has already been stored.
        AppsFlyerSDK.init((Application) appContext, ManifestUtil.APPSFLYER_KEY);
        FacebookEvent.init(appContext);
        // Facebook must be initialised before this first event is logged.
        FacebookEvent.logEvent("SDKLanch");

        FcmSDK fcmSDK = new FcmSDK();
        fcmSDK.subscribeToTopic(appContext, ManifestUtil.GAME_ID);

    }

}
