/*
 * Checks that a sku the billing service still holds from an earlier order is reported and consumed
 * when a new order for the same sku is placed, so that both orders reach the server and nothing
 * stays owned.
 */
package com.gf.sdk.third.google;

import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OwnedPurchaseTest {
    /** A purchase left unconsumed earlier is reported and consumed first, so the same sku sells again. */
    @Test
    public void anOwnedPurchaseIsReportedAndConsumedBeforeTheNewOne() throws Exception {
        Host host = PayFlow.inGame();
        // Same fields as PendingPurchasesTest.payload builds, with cp_order_id old-1 and the
        // current player's uid, so the server can file the old order under this player.
        JSONObject payload = new JSONObject().put("server_id", "s1").put("role_id", "r1")
                .put("uid", PayFlow.uid()).put("goods_id", "gf.gem.60").put("order_status", 4)
                .put("cp_order_id", "old-1").put("server_name", "Server1").put("src", 3);
        PlayBillingStandIn.own("gf.gem.60", payload.toString());
        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-2 0.99 1001 0 Gems60 \"\"");
        // Both conditions are polled together; the count alone could reach 2 before the consume
        // has finished.
        assertTrue(host.waitFor(() -> PayFlow.serverOrders().size() == 2 && PayFlow.ownedSkus(host).isEmpty(), 10));
        // serverOrders lists newest first, so old-1 after ord-2 means the old order was recorded
        // before the new one.
        assertEquals(List.of("ord-2", "old-1"), PayFlow.serverOrders());
    }
}
