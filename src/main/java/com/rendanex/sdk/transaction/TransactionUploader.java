/*
 * Uploads one transaction's payment result through PurchaseBehavior. Only when the upload succeeds
 * does it call finish, so that the record leaves the pending queue.
 */
package com.rendanex.sdk.transaction;

import com.rendanex.sdk.behavior.PurchaseBehavior;

public class TransactionUploader implements Runnable {
    private TransactionHelper helper;
    private Transaction t;

    public TransactionUploader(TransactionHelper helper, Transaction t) {
        this.helper = helper;
        this.t = t;
    }

    @Override
    public void run() {
        PurchaseBehavior.reportPayResult(t, new UploadCallback() {
            @Override
            public void onSuccess() {
                helper.finish(t);
            }
        });
    }
}
