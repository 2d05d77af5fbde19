/*
 * Wraps AppsFlyer event tracking for the game. init() stores the application context in mContext,
 * and every tracking method passes that context to AppsFlyerLib, so tracking before init() passes
 * null. Event names come from fixed constants, from a prefix plus a whitelisted level or chapter
 * number, or from the price for the extra purchase event. Every tracker except trackPurchase adds
 * the user id under "af_customer_user_id".
 */
package com.rendanex.sdk.third;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    public static final String AF_EVENT_LOGIN_INIT = "login_init";
    public static final String AF_EVENT_AGREE = "agree_agreement";
    public static final String AF_EVENT_INIT_SUCCESS = "init_success";
    public static final String AF_EVENT_INIT_FAIL = "init_fail";
    public static final String AF_EVENT_LOGIN_START = "login_start";
    public static final String AF_EVENT_LOGIN_FAIL = "login_fail";
    public static final String AF_EVENT_LOGIN_COMPLETE = "login_complete";
    public static final String AF_EVENT_LOGIN_CLOSE = "login_close";
    public static final String AF_EVENT_REGISTER_START = "register_start";
    public static final String AF_EVENT_REGISTER_COMPLETE = "register_complete";
    public static final String AF_EVENT_LOADING_START = "loading_start";
    public static final String AF_EVENT_LOADING_COMPLETE = "loading_complete";
    public static final String AF_EVENT_ENTER_GAME = "enter_game";
    public static final String AF_EVENT_CREATE_ROLE = "CreateRole";
    public static final String AF_EVENT_CREATE_CHARACTER = "create_character";
    public static final String AF_EVENT_PURCHASE_SELF = "purchase";
    public static final String AF_EVENT_PURCHASE_FAIL = "purchase_fail_";
    /**
     * Only these grades produce an event. For example, grade 10 sends "level10" and grade 11 sends
     * nothing.
     */
    private static final int[] AF_EVENT_LEVEL_VALUES = {1, 5, 10, 15, 20, 25, 30, 40, 50, 60};
    private static final String AF_EVENT_LEVEL_PREFIX = "level";
    /**
     * Only chapters 2, 3 and 5 are tracked, as "Chapter2", "Chapter3" and "Chapter5".
     */
    private static final int[] AF_EVENT_CHAPTER_VALUES = {2, 3, 5};
    private static final String AF_EVENT_CHAPTER_PREFIX = "Chapter";
    private static Context mContext;
    private static final String TAG = "AppsFlyerSDK";
    private static final String FIRST_LOGIN = "first_login";
    private static final String LOYAL_USER = "af_lv10";

    public static void init(Application app, String appKey) {

        // Holds the application context rather than the Application or an Activity, and shares it
        // with every later call.
        mContext = app.getApplicationContext();

        // The conversion and attribution callbacks only log what they receive.
        AppsFlyerConversionListener conversionDataListener =
                new AppsFlyerConversionListener() {

                    @Override
                    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                        Logger.debug(TAG, "onInstallConversionDataLoaded" + conversionData.toString());

                    }

                    @Override
                    public void onInstallConversionFailure(String errorMessage) {

                        Logger.debug(TAG, "onInstallConversionFailure" + errorMessage);

                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {

                        Logger.debug(TAG, "onAppOpenAttribution" + conversionData.toString());

                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {

                        Logger.debug(TAG, "onAttributionFailure" + errorMessage);

                    }
                };

        // Initialises with the key and listener before setting debug logging from the manifest
        // flag and starting tracking.
        AppsFlyerLib.getInstance().init(appKey, conversionDataListener, mContext);
        AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);
        AppsFlyerLib.getInstance().startTracking(app);

        Logger.info(TAG, "Init successful.");
    }

    /**
     * 第一次登录游戏
     */
    public static void trackFirstLogin(String userId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, FIRST_LOGIN, eventValue);

        Logger.info(TAG, "Track first login successful. userId = " + userId);
    }

    /**
     * 登录游戏
     */
    public static void trackLogin(String userId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.LOGIN, eventValue);

        Logger.info(TAG, "Track login successful. uerId = " + userId);
    }

    public static void trackPurchase(String orderId, String productId, String currency, float price) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The standard content id carries the order id, and the content type carries the product
        // id.
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, orderId);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, productId);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.REVENUE, price);
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.PURCHASE, eventValue);

        Logger.info(TAG, "Track purchase successful. orderId = " + orderId);

        //补充支付事件(按需使用)
        Map<String, Object> eventValue1 = new HashMap<String, Object>();
        eventValue1.put("af_param_1", price);
        eventValue1.put("af_param_2", orderId);
        eventValue1.put("af_param_3", currency);
        // The float is concatenated into the event name, so 4.99f gives "purchase4.99" and 100f
        // gives "purchase100.0". Each distinct price becomes a separate event name.
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_PURCHASE_SELF + price, eventValue1);

        Logger.info(TAG, "Track purchase self successful. name = " + AF_EVENT_PURCHASE_SELF + price);
    }

    /**
     * 分析忠诚用户
     */
    public static void trackLoyalUser(String userId, int second) {
        // Fires only when second is exactly 10; 9 or 11 do nothing. Nothing records that it fired,
        // so calling twice with 10 sends the event twice.
        int flag_second = 10;
        if (second == flag_second) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", userId);
            AppsFlyerLib.getInstance().trackEvent(mContext, LOYAL_USER, eventValue);

            Logger.info(TAG, "Track loyal user successful. userId = " + userId);
        }
    }

    /**
     * 用户到达X级
     */
    public static void trackUserLevel(String userId, int grade) {
        boolean matchFlag = false;
        // A linear scan over ten values decides whether the grade is a reporting milestone.
        for (int flagGrade : AF_EVENT_LEVEL_VALUES) {
            if (grade == flagGrade) {
                matchFlag = true;
                break;
            }
        }
        if (!matchFlag) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_LEVEL_PREFIX + grade, eventValue);

        Logger.info(TAG, "Track user level successful. userId = " + userId);
    }

    public static void trackCreateRole(String userId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        // Sends the "create_character" name rather than the "CreateRole" constant.
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_CREATE_CHARACTER, eventValue);

        Logger.info(TAG, "Track create role successful. userId = " + userId);
    }

    public static void trackChapter(String userId, int chapter) {
        boolean matchFlag = false;
        for (int flagChapter : AF_EVENT_CHAPTER_VALUES) {
            if (chapter == flagChapter) {
                matchFlag = true;
                break;
            }
        }
        if (!matchFlag) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_CHAPTER_PREFIX + chapter, eventValue);

        Logger.info(TAG, "Track chapter successful. userId = " + userId);
    }

    public static String getAppsFlyerDeviceID() {
        // Returns AppsFlyer's device id for the stored context, so init() must run first.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }


    /**
     * The events string is used unchanged as the event name, with no whitelist check.
     */
    public static void trackEvent(String userId, String events) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, events, eventValue);

        Logger.info(TAG, "trackEvent: " + events + " userId: " + userId);
    }

}
