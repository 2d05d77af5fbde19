/*
 * Thin wrapper over Firebase that reads the current instance-ID token and subscribes the device to
 * a messaging topic.
 */
package com.gf.sdk.third.fcm;

import android.content.Context;

import com.gf.sdk.utils.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmSDK {
    private static final String TAG = "FcmSDK";

    public String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public void subscribeToTopic(Context context, String topic) {
        Logger.info(TAG, "Topic:" + topic);
        // The topic name is passed on unchanged; FcmIdService supplies the game id.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

}
