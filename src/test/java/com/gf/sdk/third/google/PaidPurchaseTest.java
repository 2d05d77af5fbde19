/*
 * Follows one paid purchase end to end: an Adjust revenue event is tracked, the sku is consumed,
 * the server gets one /order/reportAndroid request with the purchase data and a signature, the
 * order is stored, a success toast shows and Facebook logs the purchase. The purchase's developer
 * payload carries the cp order id, the player's uid and the role id submitted by inGame.
 */
package com.gf.sdk.third.google;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.GameServer;
import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {
    @Test
    public void aPaidPurchaseIsReportedConsumedAndTracked() throws Exception {
        Host host = PayFlow.inGame();
        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-1 0.99 1001 0 Gems60 \"\"");
        // the server's price 0.99 is a float: Adjust gets its double value 0.99000000953...
        assertTrue(host.waitFor(() -> logged(Adjust.calls, "trackEvent ae37db revenue=0.99", "USD orderId=ord-1"), 10));
        // Consumption has its own 5 second wait, started only after the tracking event was seen.
        assertTrue(host.waitFor(() -> PayFlow.ownedSkus(host).isEmpty(), 5));

        List<GameServer.Request> reports = GameServer.start().requests("/order/reportAndroid");
        assertEquals(1, reports.size());
        // purchase_data holds the billing purchase as JSON; its developerPayload field is itself a
        // JSON string and is parsed a second time below.
        JSONObject purchase = new JSONObject(reports.get(0).get("purchase_data"));
        assertEquals("gf.gem.60", purchase.getString("productId"));
        JSONObject payload = new JSONObject(purchase.getString("developerPayload"));
        assertEquals("ord-1", payload.getString("cp_order_id"));
        assertEquals(PayFlow.uid(), payload.getString("uid"));
        // r1 is the role id PayFlow.inGame submits.
        assertEquals("r1", payload.getString("role_id"));
        assertFalse(reports.get(0).get("data_signature").isEmpty());
        assertEquals(List.of("ord-1"), PayFlow.serverOrders());
        assertTrue(ShadowToast.showedToast("Payment successful."));
        assertTrue(AppEventsLogger.calls.contains("logPurchase 0.99 USD"));
    }

    /**
     * Scans the list while holding its lock; a call matches when it begins with start and ends
     * with end, e.g. 'trackEvent ae37db revenue=0.99000000953... USD orderId=ord-1' matches
     * whatever digits follow 0.99.
     */
    private static boolean logged(List<String> calls, String start, String end) {
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.startsWith(start) && c.endsWith(end));
        }
    }
}
