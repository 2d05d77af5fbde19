package com.sssoul.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Shadows;

import standin.billing.PlayBillingStandIn;

/**
 * Installs the Play billing stand-in as the device's billing service under Robolectric: a bind
 * with the billing service's intent (its action and the Play Store package) connects to a new,
 * empty PlayBillingStandIn.
 */
public class BillingActions {

    /**
     * Called by Host.launch, so each launch binds a new PlayBillingStandIn and no state from an
     * earlier test carries over.
     */
    public static void install(Application app) {
        Intent bindIntent = new Intent(PlayBillingStandIn.ACTION_BIND).setPackage(PlayBillingStandIn.PACKAGE);
        ComponentName component = new ComponentName(PlayBillingStandIn.PACKAGE, PlayBillingStandIn.class.getName());
        // The bind intent must match both the action and the package for the service to connect.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, new PlayBillingStandIn(app));
    }
}
