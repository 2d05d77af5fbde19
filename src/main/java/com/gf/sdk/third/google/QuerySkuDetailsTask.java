/*
 * Fetches details for a single SKU through the helper's inventory query and returns them. It
 * returns null when the query fails, the inventory is missing or another operation is running. The
 * SKU goes into the in-app or the subscription list according to its type.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.IabResult;
import com.gf.sdk.third.google.util.Inventory;
import com.gf.sdk.third.google.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class QuerySkuDetailsTask implements Runnable {

    private IabHelper iabHelper;
    private String sku;
    private String skuType;
    private OnTaskFinish onTaskFinish;

    QuerySkuDetailsTask(IabHelper iabHelper, String sku, String skuType, OnTaskFinish onTaskFinish) {
        this.iabHelper = iabHelper;
        this.sku = sku;
        this.skuType = skuType;
        this.onTaskFinish = onTaskFinish;
    }

    @Override
    public void run() {
        List<String> inApps = null;
        List<String> subscriptions = null;
        // skuType must not be null. Any type other than "inapp" is queried as a subscription, and
        // the other list stays null.
        if (skuType.equals(SkuType.INAPP)) {
            inApps = new ArrayList<>(1);
            inApps.add(sku);
        } else {
            subscriptions = new ArrayList<>(1);
            subscriptions.add(sku);
        }
        try {
            IabHelper.QueryInventoryFinishedListener listener = new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    SkuDetails details = result.isSuccess() && inventory != null ?
                            inventory.getSkuDetails(sku) : null;
                    if (onTaskFinish != null) {
                        onTaskFinish.onFinish(details);
                    }
                }
            };
            // The true flag asks the helper to include SKU details, which is what lets
            // inventory.getSkuDetails find an entry for sku.
            iabHelper.queryInventoryAsync(true, inApps, subscriptions, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // Like the other tasks, a busy helper ends the task with a null result.
            if (onTaskFinish != null) {
                onTaskFinish.onFinish(null);
            }
        }
    }

    public interface OnTaskFinish {
        void onFinish(SkuDetails result);
    }
}
