/*
 * Queries owned items through the helper and hands back every purchase in the inventory. It
 * returns null when the query fails, the inventory is missing, or another operation is running.
 * GooglePay treats null like an empty list.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.IabResult;
import com.gf.sdk.third.google.util.Inventory;
import com.gf.sdk.third.google.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class QueryPurchasesTask implements Runnable {

    private IabHelper iabHelper;
    private OnTaskFinish onTaskFinish;

    QueryPurchasesTask(IabHelper iabHelper, OnTaskFinish onTaskFinish) {
        this.iabHelper = iabHelper;
        this.onTaskFinish = onTaskFinish;
    }

    @Override
    public void run() {
        try {
            IabHelper.QueryInventoryFinishedListener listener = new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Copied into a new list so the caller iterates its own list rather than the
                    // inventory's collection.
                    List<Purchase> purchaseList = result.isSuccess() && inventory != null ?
                            new ArrayList<>(inventory.getAllPurchases()) : null;
                    if (onTaskFinish != null) {
                        onTaskFinish.onFinish(purchaseList);
                    }
                }
            };
            iabHelper.queryInventoryAsync(listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // Another billing operation is running: the task ends with no result.
            if (onTaskFinish != null) {
                onTaskFinish.onFinish(null);
            }
        }
    }

    /**
     * Null means the query failed; an empty list means nothing is owned.
     */
    public interface OnTaskFinish {
        void onFinish(List<Purchase> result);
    }
}
