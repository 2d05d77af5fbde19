/*
 * Reacts to Firebase instance-ID token refreshes by re-subscribing to the game's topic and passing
 * the current token to Adjust as its push token.
 */
package com.gf.sdk.third.fcm;

import com.gf.sdk.third.adjust.AdjustSDK;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmIdService extends FirebaseInstanceIdService {
    private static final String TAG = "FcmIdService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        Logger.info(TAG, "Token refreshed.");

        // FcmSDK keeps no state, so a fresh instance for each refresh is enough.
        FcmSDK fcmSDK = new FcmSDK();
        fcmSDK.subscribeToTopic(this, ManifestUtil.GAME_ID);
        AdjustSDK.setPushToken(fcmSDK.getToken());
    }

}
