/*
 * Seeds the billing service with two owned purchases of different skus, places one new order, and
 * checks that all three orders reach the server, nothing stays owned, and the pay callback answers
 * exactly once with SUCCESS. Its payload and payResults helpers are reused by the other purchase
 * tests.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;
import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PendingPurchasesTest {
    /** Two purchases left unconsumed earlier are both reported and consumed, then one purchase is made. */
    @Test
    public void twoOwnedPurchasesAreConsumedAndOnePurchaseAnswersThePay() throws Exception {
        Host host = PayFlow.inGame();
        // Collection starts after login and before the order, so only results for this test's
        // order are counted.
        List<ErrorCode> payResults = payResults();
        PlayBillingStandIn.own("gf.gem.60", payload("gf.gem.60", "old-1"));
        PlayBillingStandIn.own("gf.gem.300", payload("gf.gem.300", "old-2"));
        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-3 0.99 1001 0 Gems60 \"\"");
        // Both conditions are polled together: three stored orders and an empty owned list, so
        // both old purchases were consumed as well as reported.
        assertTrue(host.waitFor(() -> PayFlow.serverOrders().size() == 3 && PayFlow.ownedSkus(host).isEmpty(), 10));
        // One more second lets any extra pay result, such as one for an old purchase, reach the
        // list before the exact check.
        host.waitSeconds(1);
        assertEquals(List.of(ErrorCode.SUCCESS), payResults);
        // Checked with containsAll, so the order in which the three were recorded does not matter
        // here.
        assertTrue(PayFlow.serverOrders().containsAll(List.of("ord-3", "old-2", "old-1")));
    }

    /**
     * Builds the JSON developer payload for a seeded purchase, e.g. payload("gf.gem.60", "old-1")
     * holds that sku, cp order id old-1, role r1 on s1 and the current uid, so it must be called
     * after login.
     */
    static String payload(String sku, String cpOrderId) throws Exception {
        return new JSONObject().put("server_id", "s1").put("role_id", "r1")
                .put("uid", PayFlow.uid()).put("goods_id", sku).put("order_status", 4)
                .put("cp_order_id", cpOrderId).put("server_name", "Server1").put("src", 3).toString();
    }

    /** The pay results the SDK answers from now on (the game's own callback ignores them). */
    static List<ErrorCode> payResults() {
        List<ErrorCode> results = new ArrayList<>();
        EventDispatcher.getInstance().setOuterCallback(new GFGameSDKCallback() {
            @Override
            public void onPurchaseResult(ErrorCode code) {
                results.add(code);
            }
        });
        return results;
    }
}
