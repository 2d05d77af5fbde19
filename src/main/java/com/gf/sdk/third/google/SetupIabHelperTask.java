/*
 * Starts the helper's setup and passes on only whether it succeeded, dropping the rest of the
 * IabResult. GooglePay uses this flag to decide whether queued billing work may run or the payment
 * fails.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.IabResult;

public class SetupIabHelperTask implements Runnable {

    private IabHelper iabHelper;
    private OnTaskFinish onTaskFinish;

    SetupIabHelperTask(IabHelper iabHelper, OnTaskFinish onTaskFinish) {
        this.iabHelper = iabHelper;
        this.onTaskFinish = onTaskFinish;
    }

    @Override
    public void run() {
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (onTaskFinish != null) {
                    onTaskFinish.onFinish(result.isSuccess());
                }
            }
        });
    }

    public interface OnTaskFinish {

        void onFinish(boolean result);
    }
}
