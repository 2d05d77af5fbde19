/*
 * Stand-in for the Facebook SDK's CallbackManager (the Facebook SDK is not part of this build):
 * the host activity hands its activity results to it, and it passes each to the callback the
 * login manager or a dialog registered for that request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
