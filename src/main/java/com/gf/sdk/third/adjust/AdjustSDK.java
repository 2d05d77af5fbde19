/*
 * Wraps the Adjust SDK in static methods that map game events onto Adjust event tokens: logins,
 * registration, role creation, level milestones, payments and attribution changes. init must run
 * first. It stores the context later used for the push token and advertising id, configures and
 * starts Adjust from manifest values, clears session callback parameters and hooks activity resume
 * and pause into Adjust. Most events go through trackEvent with a fixed token. Payments and
 * attribution changes build their own events so they can add revenue, an order id or a callback
 * parameter.
 */
package com.gf.sdk.third.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.gf.sdk.GFGameApplication;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdjustSDK {

    private static final String TAG = "Adjust";

    // adjust event token
    private static final String LOGIN_EMAIL = "3fr7jk";
    private static final String LOGIN_FB = "p0php4";
    private static final String LOGIN_GOOGLE = "6nqfct";
    private static final String LOGIN_LINE = "g0n1z0";
    private static final String LOGIN_TW = "45j056";
    private static final String LOGIN_GUEST = "fu3klf";
    private static final String REGISTER = "jtorvs";
    private static final String CREATE_ROLE = "4wsrvl";
    private static final String PAY_SUCCESS = "ae37db";
    private static final String GET_LEVEL_1 = "razvd1";
    private static final String GET_LEVEL_5 = "sl1h52";
    private static final String GET_LEVEL_10 = "wq763g";
    private static final String GET_LEVEL_15 = "y69z4c";
    private static final String GET_LEVEL_16 = "rof1fg";
    private static final String GET_LEVEL_17 = "d95tjd";
    private static final String GET_LEVEL_18 = "sqdpbc";
    private static final String GET_LEVEL_19 = "2jhleg";
    private static final String GET_LEVEL_20 = "veqaj4";
    private static final String GET_LEVEL_25 = "eyz7rg";
    private static final String GET_LEVEL_30 = "h9vp1x";
    private static final String GET_LEVEL_35 = "9q76aa";
    private static final String GET_LEVEL_40 = "xorpu8";
    private static final String GET_LEVEL_45 = "9t7e7s";
    private static final String GET_LEVEL_50 = "w0b324";
    private static final String GET_LEVEL_51 = "gu2bx5";
    private static final String GET_LEVEL_52 = "z1dvkf";
    private static final String GET_LEVEL_53 = "ppikdp";
    private static final String GET_LEVEL_54 = "efx07j";
    private static final String GET_LEVEL_55 = "99n3ky";
    private static final String GET_LEVEL_56 = "15h2dy";
    private static final String GET_LEVEL_57 = "85g2ql";
    private static final String GET_LEVEL_58 = "1nqb20";
    private static final String GET_LEVEL_59 = "3z8om1";
    /**
     * Tracked from attributionChanged with the advertising id attached as a callback parameter,
     * not through trackEvent.
     */
    private static final String ATTRIBUTION_CHANGED = "7wssor";

    public static final String SESSION_UID = "session_uid";
    public static final String SESSION_EMAIL = "session_email";

    /**
     * Null until init runs; setPushToken and the advertising id lookup in attributionChanged read
     * it afterwards.
     */
    private static Context mContext;

    public static void init(final Application application, Context context) {
        mContext = context;

        // ENABLE_DEBUG switches both the Adjust environment, sandbox or production, and the log
        // level, verbose or suppressed.
        String environment = ManifestUtil.ENABLE_DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, ManifestUtil.ADJUST_APP_TOKEN, environment, true);
        config.setLogLevel(ManifestUtil.ENABLE_DEBUG ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        // The five manifest strings are parsed with Long.parseLong. A missing or non-numeric value
        // throws NumberFormatException, so init stops before Adjust.onCreate runs.
        config.setAppSecret(Long.parseLong(ManifestUtil.ADJUST_SECRETID), Long.parseLong(ManifestUtil.ADJUST_INFO1),
                Long.parseLong(ManifestUtil.ADJUST_INFO2), Long.parseLong(ManifestUtil.ADJUST_INFO3),
                Long.parseLong(ManifestUtil.ADJUST_INFO4));

        // Lets Adjust keep sending tracked data while the app is in the background.
        config.setSendInBackground(true);
        // Each attribution change triggers a separate tracked event that carries the advertising
        // id.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                attributionChanged();
            }
        });
        Adjust.onCreate(config);
        // Cleared right after onCreate, so sessions carry only the parameters added afterwards
        // through addSessionCallbackParameter.
        resetSessionCallbackParameters();

        // Forwards the resume and pause of every activity to Adjust so it can tell foreground from
        // background; the other lifecycle callbacks do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Only milestone levels are tracked: 1, 5, 10, 15 to 20, 25, 30, 35, 40, 45 and 50 to 59. Any
     * other value, such as 2 or 60, falls through the switch and sends nothing.
     */
    public static void getLevel(int level) {
        switch (level) {
            case 1:
                trackEvent(GET_LEVEL_1);
                break;
            case 5:
                trackEvent(GET_LEVEL_5);
                break;
            case 10:
                trackEvent(GET_LEVEL_10);
                break;
            case 15:
                trackEvent(GET_LEVEL_15);
                break;
            case 16:
                trackEvent(GET_LEVEL_16);
                break;
            case 17:
                trackEvent(GET_LEVEL_17);
                break;
            case 18:
                trackEvent(GET_LEVEL_18);
                break;
            case 19:
                trackEvent(GET_LEVEL_19);
                break;
            case 20:
                trackEvent(GET_LEVEL_20);
                break;
            case 25:
                trackEvent(GET_LEVEL_25);
                break;
            case 30:
                trackEvent(GET_LEVEL_30);
                break;
            case 35:
                trackEvent(GET_LEVEL_35);
                break;
            case 40:
                trackEvent(GET_LEVEL_40);
                break;
            case 45:
                trackEvent(GET_LEVEL_45);
                break;
            case 50:
                trackEvent(GET_LEVEL_50);
                break;
            case 51:
                trackEvent(GET_LEVEL_51);
                break;
            case 52:
                trackEvent(GET_LEVEL_52);
                break;
            case 53:
                trackEvent(GET_LEVEL_53);
                break;
            case 54:
                trackEvent(GET_LEVEL_54);
                break;
            case 55:
                trackEvent(GET_LEVEL_55);
                break;
            case 56:
                trackEvent(GET_LEVEL_56);
                break;
            case 57:
                trackEvent(GET_LEVEL_57);
                break;
            case 58:
                trackEvent(GET_LEVEL_58);
                break;
            case 59:
                trackEvent(GET_LEVEL_59);
                break;
        }
    }

    /**
     * Maps each LoginType to its own token. A null loginType makes the switch throw
     * NullPointerException.
     */
    public static void loginSuccess(LoginType loginType) {
        switch (loginType) {
            case EMAIL:
                trackEvent(LOGIN_EMAIL);
                break;
            case FB:
                trackEvent(LOGIN_FB);
                break;
            case GOOGLE:
                trackEvent(LOGIN_GOOGLE);
                break;
            case LINE:
                trackEvent(LOGIN_LINE);
                break;
            case TW:
                trackEvent(LOGIN_TW);
                break;
            case GUEST:
                trackEvent(LOGIN_GUEST);
                break;
        }
    }

    public static void registerSuccess() {
        trackEvent(REGISTER);
    }

    public static void createRoleSuccess() {
        trackEvent(CREATE_ROLE);
    }

    /**
     * Unlike trackEvent, this builds the event itself so it can attach the revenue in the given
     * currency and the order id.
     */
    public static void paySuccess(String orderId, double revenue, String currencyCode) {
        Logger.debug(TAG, "tracking pay, orderid: " + orderId);
        AdjustEvent event = new AdjustEvent(PAY_SUCCESS);
        event.setRevenue(revenue, currencyCode);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public static void setPushToken(String pushToken) {
        Logger.debug(TAG, "setPushToken: " + pushToken);
        // Uses the context stored by init, so init must have run before this.
        Adjust.setPushToken(pushToken, mContext);
    }

    /**
     * The common path for every fixed-token event: one log line and one event without parameters.
     */
    private static void trackEvent(String event) {
        Logger.debug(TAG, "tracking event: " + event);
        Adjust.trackEvent(new AdjustEvent(event));
    }

    /**
     * Returns Adjust's own device identifier as given by Adjust.getAdid and logs it unchanged.
     */
    public static String getUniqueId() {
        String id = Adjust.getAdid();
        Logger.debug(TAG, "getUniqueId: " + id);
        return id;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Logger.debug(TAG, "addSessionCallbackParameter, key:" + key + ", value:" + value);
        // A null or empty value is replaced by an empty string before it reaches Adjust; for
        // example, (SESSION_UID, null) is added with value "". The key is passed unchanged.
        Adjust.addSessionCallbackParameter(key, (value == null || value.length() == 0) ? "" : value);
    }

    public static void resetSessionCallbackParameters() {
        Logger.debug(TAG, "resetSessionCallbackParameters");
        Adjust.resetSessionCallbackParameters();
    }

    private static void attributionChanged() {
        Logger.debug(TAG, "attributionChanged");
        // The advertising id lookup blocks, so it runs in doInBackground, and the event is tracked
        // in onPostExecute once the id is known.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String id = "";
                try {
                    // Any exception leaves id as the empty string, and the event is still tracked.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    id = adInfo.getId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Logger.debug(TAG, "attributionChanged, id:" + id);
                return id;
            }

            @Override
            protected void onPostExecute(String s) {
                AdjustEvent event = new AdjustEvent(ATTRIBUTION_CHANGED);
                // A null id is sent as an empty string.
                event.addCallbackParameter("deviceId", s == null ? "" : s);
                Adjust.trackEvent(event);
            }
        }.execute();
    }

    public static void openFromDeepLink(Intent intent) {
        // A null intent, or one without data, is ignored; only the data Uri is passed to Adjust.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Logger.debug(TAG, "openFromDeepLink");
        Adjust.appWillOpenUrl(intent.getData(), GFGameApplication.getAppContext());
    }

    /**
     * The login methods loginSuccess accepts, each bound to one event token.
     */
    public enum LoginType {
        EMAIL, FB, GOOGLE, LINE, TW, GUEST
    }
}
