/*
 * Wraps one IabHelper purchase launch as a Runnable, so GooglePay can queue it behind setup. The
 * helper's two-part result becomes a single Purchase: the purchase on success, otherwise null. The
 * same null is delivered when another billing operation is already running.
 */
package com.gf.sdk.third.google;

import android.app.Activity;

import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.IabResult;
import com.gf.sdk.third.google.util.Purchase;

public class LaunchPurchaseFlowTask implements Runnable {

    private IabHelper iabHelper;
    private Activity activity;
    private String sku;
    private String skuType;
    private int requestCode;
    private String developerPayload;
    private OnTaskFinish onTaskFinish;

    LaunchPurchaseFlowTask(IabHelper iabHelper, Activity activity, String sku, String skuType,
                           int requestCode, String developerPayload, OnTaskFinish onTaskFinish) {
        this.iabHelper = iabHelper;
        this.activity = activity;
        this.sku = sku;
        this.skuType = skuType;
        this.requestCode = requestCode;
        this.developerPayload = developerPayload;
        this.onTaskFinish = onTaskFinish;
    }

    @Override
    public void run() {
        try {
            IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // A success without purchase data also counts as failure, so callers check
                    // only for null.
                    Purchase purchase = result.isSuccess() && info != null ? info : null;
                    if (onTaskFinish != null) {
                        onTaskFinish.onFinish(purchase);
                    }
                }
            };
            // The listener fires later, once GooglePay.onActivityResult passes the activity result
            // to the helper.
            iabHelper.launchPurchaseFlow(activity, sku, skuType, null, requestCode, listener, developerPayload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // Another billing operation is running: the task ends with no result.
            if (onTaskFinish != null) {
                onTaskFinish.onFinish(null);
            }
        }
    }

    /**
     * Receives the purchase or null; GooglePay reports and consumes a purchase, or sends FAIL for
     * null.
     */
    public interface OnTaskFinish {
        void onFinish(Purchase result);
    }
}
