package com.sssoul.start;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's answer to a start naming an activity of an app that is not installed (e.g. LINE's
 * share screen, once a test removes it): ActivityNotFoundException, as Android throws; Robolectric
 * would only record it.
 * Starts without a component stay as Robolectric has them (the host reports "no app answers").
 * Installed by src/test/resources/robolectric.properties for the start and every test.
 */
@Implements(Instrumentation.class)
public class DeviceInstrumentation extends ShadowInstrumentation {

    /**
     * Throwing here happens before super runs, so the start is never recorded and the host never
     * sees it; the caller gets the exception as on a device.
     */
    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        // Only explicit starts the package manager cannot resolve throw; implicit starts and calls
        // without a context pass through unchecked.
        if (intent.getComponent() != null && who != null
                && who.getPackageManager().resolveActivity(intent, 0) == null) {
            // The message follows the wording Android uses for this case.
            throw new ActivityNotFoundException("Unable to find explicit activity class "
                    + intent.getComponent().toShortString() + "; have you declared this activity in your AndroidManifest.xml?");
        }
        // A page an ActivityGroup embeds starts through its parent with itself as target; Android
        // sends the page's embedded id along, so its result comes back to the page (Robolectric drops it).
        String embeddedId = target == null ? null : ReflectionHelpers.<String>getField(target, "mEmbeddedID");
        if (embeddedId != null) {
            // The String overload records the embedded id as the start's target, which
            // Host.askedBy reads back so the result reaches that page.
            return super.execStartActivity(who, contextThread, token, embeddedId, intent, requestCode, options);
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
