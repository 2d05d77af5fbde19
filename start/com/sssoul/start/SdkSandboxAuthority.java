package com.sssoul.start;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's answer whether an activity start is meant for the SDK sandbox. Android 15's
 * ActivityThread.performLaunchActivity asks it, with the process's system context, for each activity
 * it launches itself: under Robolectric only the pages an ActivityGroup embeds through
 * LocalActivityManager go that way (Robolectric attaches the others itself). Robolectric leaves
 * ActivityThread's system context null, and its package manager service does not answer the
 * sandbox's package name, which the platform's check asks for. These are the platform's checks with
 * the name a device answers (the sandbox is its own package, never the app's).
 * Installed by src/test/resources/robolectric.properties for the start and every test.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxAuthority {
    private static final String SANDBOX_PACKAGE = "com.android.sdksandbox";
    private static final String ACTION_START_SANDBOXED_ACTIVITY = "android.app.sdksandbox.action.START_SANDBOXED_ACTIVITY";

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // With no intent there is nothing to route, so the launch goes on as the app's own.
        if (intent == null) return false;
        // The sandbox action alone is enough, whatever package or component the intent names.
        if (ACTION_START_SANDBOXED_ACTIVITY.equals(intent.getAction())) return true;
        if (SANDBOX_PACKAGE.equals(intent.getPackage())) return true;
        // An explicit component counts only when its package is the sandbox's, so the app's own
        // pages embedded through LocalActivityManager always launch normally.
        return intent.getComponent() != null && SANDBOX_PACKAGE.equals(intent.getComponent().getPackageName());
    }
}
