/*
 * A Runnable that wraps one IabHelper.consumeAsync call, so it can be queued like any other task.
 * Its outcome flows only through the OnTaskFinish listener. run returns before the consume ends,
 * except when the consume fails to start.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.IabResult;
import com.gf.sdk.third.google.util.Purchase;

/**
 * Consumes one purchase and reports the SKU through OnTaskFinish once the asynchronous consume
 * completes, or null when the consume fails or cannot start.
 */
public class ConsumePurchaseTask implements Runnable {
    private IabHelper iabHelper;
    private Purchase purchase;
    private OnTaskFinish onTaskFinish;

    /**
     * Package-private; all three values are read later in run. A null onTaskFinish simply drops
     * the result.
     */
    ConsumePurchaseTask(IabHelper iabHelper, Purchase purchase, OnTaskFinish onTaskFinish) {
        this.iabHelper = iabHelper;
        this.purchase = purchase;
        this.onTaskFinish = onTaskFinish;
    }

    @Override
    public void run() {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // The SKU comes from the purchase handed back to the listener; a failed result
                    // or a null purchase yields null.
                    String sku = (result.isSuccess() && purchase != null) ? purchase.getSku() : null;
                    if (onTaskFinish != null) {
                        onTaskFinish.onFinish(sku);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // IabHelper throws this while another async operation is running, so the listener gets
            // null straight away.
            e.printStackTrace();
            if (onTaskFinish != null) {
                onTaskFinish.onFinish(null);
            }
        }
    }

    /**
     * Receives the consumed SKU, or null on any failure.
     */
    public interface OnTaskFinish {
        void onFinish(String sku);
    }

}
