/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the Facebook SDK is not part of this build):
 * prints each app event as "Facebook <- ..." and records it in calls, for the start and the tests.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    /** Every app event so far, e.g. "logEvent SDKLogin", "logPurchase 0.99 USD". */
    public static final List<String> calls = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record("logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> params = new TreeMap<>();
        for (String key : parameters.keySet()) {
            params.put(key, parameters.get(key));
        }
        record("logEvent " + eventName + " " + params);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("Facebook <- " + call);
    }
}
