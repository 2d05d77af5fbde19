/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not part of this build): a plain
 * Activity that makes itself UnityPlayer.currentActivity, as Unity's does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
