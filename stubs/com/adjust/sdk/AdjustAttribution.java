/*
 * Stand-in for the Adjust SDK's AdjustAttribution (the Adjust SDK is not part of this build): the
 * attribution of this install, known here only by its Adjust device id.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public final String adid;

    AdjustAttribution(String adid) {
        this.adid = adid;
    }
}
