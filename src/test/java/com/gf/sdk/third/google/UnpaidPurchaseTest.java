/*
 * With no purchase primed the first order is not paid, and after two seconds nothing is reported
 * or stored; a second order with a primed purchase then goes through, so the failed attempt does
 * not block the next one.
 */
package com.gf.sdk.third.google;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gameserver.GameServer;
import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {
    /**
     * The purchase screen answers unpaid: nothing is reported, and its result reaches the billing
     * helper, so the player's next try can buy.
     */
    @Test
    public void anUnpaidPurchaseRecordsNoOrderAndTheNextTryCanPay() throws Exception {
        Host host = PayFlow.inGame();
        // No payNextPurchase is called before this order, so the purchase is answered as unpaid.
        host.run("SdkOrderGoods ord-1 0.99 1001 0 Gems60 \"\"");
        // A fixed wait, because there is no event to wait for when nothing should happen.
        host.waitSeconds(2);
        assertTrue(GameServer.start().requests("/order/reportAndroid").isEmpty());
        assertTrue(PayFlow.serverOrders().isEmpty());

        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-2 0.99 1001 0 Gems60 \"\"");
        assertTrue(host.waitFor(() -> !PayFlow.serverOrders().isEmpty(), 10));
        // Only ord-2 is stored; the unpaid ord-1 never reached the server.
        assertEquals(List.of("ord-2"), PayFlow.serverOrders());
    }
}
