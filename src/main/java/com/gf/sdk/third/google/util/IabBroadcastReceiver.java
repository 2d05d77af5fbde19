package com.gf.sdk.third.google.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the Play Store broadcasts that the app's purchases changed
 * (com.android.vending.billing.PURCHASES_UPDATED, the filter the registering code sets).
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called on each matching broadcast; the intent's content is not passed on.
     */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed; broadcasts are then ignored.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
