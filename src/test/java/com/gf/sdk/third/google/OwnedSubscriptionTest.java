/*
 * Buys the sku whose goods entry has type part 1, which stays owned, then buys the type 0 gem sku,
 * and checks the second order reaches the server and that exactly two pay results arrive, both
 * SUCCESS.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.enums.ErrorCode;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OwnedSubscriptionTest {
    /** A subscription stays owned (it is not consumed); the player's next purchase still goes through. */
    @Test
    public void aPurchaseAfterASubscriptionIsMade() throws Exception {
        PayFlow.goods("{\"1001\":\"gf.gem.60_1;0\",\"3001\":\"gf.vip.30_1;1\"}");
        Host host = PayFlow.inGame();
        // The outer callback is installed before either order so both results land in this list.
        List<ErrorCode> payResults = PendingPurchasesTest.payResults();
        PlayBillingStandIn.payNextPurchase("gf.vip.30");
        host.run("SdkOrderGoods sub-1 4.99 3001 0 Vip30 \"\"");
        // The second order starts only after the first result is in, so the two purchase flows do
        // not overlap.
        assertTrue(host.waitFor(() -> payResults.size() == 1, 10));

        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-2 0.99 1001 0 Gems60 \"\"");
        assertTrue(host.waitFor(() -> PayFlow.serverOrders().contains("ord-2"), 10));
        // One more second gives any late or repeated pay result time to show up in the exact-list
        // check below.
        host.waitSeconds(1);
        assertEquals(List.of(ErrorCode.SUCCESS, ErrorCode.SUCCESS), payResults);
    }
}
