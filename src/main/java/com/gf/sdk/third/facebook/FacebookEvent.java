/*
 * Sends analytics events to Facebook through one shared AppEventsLogger held in a static field.
 * init must run before any log method, since each of them calls the logger directly and the field
 * starts out null. A milestone level produces two events: the standard achieved-level one and a
 * custom "LV" one sent through logEvent.
 */
package com.gf.sdk.third.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.gf.sdk.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvent {
    public static final String FB_EVENT_INVITE = "SDKInvite";
    public static final String FB_EVENT_LAUNCH = "SDKLanch";
    public static final String FB_EVENT_LOGIN = "SDKLogin";
    public static final String FB_EVENT_SHARE = "SDKShare";

    private static final String TAG = "FacebookEvent";

    /**
     * Created by init; null until then.
     */
    private static AppEventsLogger logger;

    public static void init(Context context) {
        Logger.info(TAG, "init");

        logger = AppEventsLogger.newLogger(context);
    }

    public static void logEvent(String eventName) {
        Logger.info(TAG, "logEvent, eventName = " + eventName);
        logger.logEvent(eventName);
    }

    public static void logPurchase(float price, String currency) {
        Logger.info(TAG, "logPurchase, price = " + price + ", currency = " + currency);
        // Float.toString comes first so the BigDecimal gets the short decimal form: 0.99f becomes
        // 0.99, not the float's exact binary value. Currency.getInstance throws
        // IllegalArgumentException for a code that is not ISO 4217.
        logger.logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance(currency));
    }

    public static void logAchieveLevelEvent(String level) {
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);

        // Extra "LV" event for level 1 and every fifth level below 50
        int levelValue = Integer.parseInt(level);
        // && binds tighter than ||, so this reads (1..49 and a multiple of 5) or level 1. Levels
        // 1, 5, 10 … 45 qualify; 50 does not. Non-numeric text makes parseInt throw
        // NumberFormatException after the achieved-level event was already sent.
        if ((levelValue > 0) && (levelValue < 50) && ((levelValue % 5) == 0) || levelValue == 1) {
            logEvent("LV" + level);
        }
    }

    public static void logCompleteRegistrationEvent(String method) {
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
    }
}
