/*
 * Checks that a goods table entry with no ';' type part, unlike the '_1;0' style entries in
 * OwnedSubscriptionTest, makes the order fail: the payment error toast shows, nothing is sent to
 * /order/reportAndroid and the billing service owns nothing afterwards.
 */
package com.gf.sdk.third.google;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsWithoutTypeTest {
    @Test
    public void aGoodsEntryWithoutItsTypeAbortsThePayment() throws Exception {
        // The table is set before inGame launches the game, because goods writes it into the app's
        // meta-data, which the game reads when it starts.
        PayFlow.goods("{\"1001\":\"gf.gem.60_1\"}");
        Host host = PayFlow.inGame();
        // A purchase is primed to pay, so an empty owned list at the end shows that no purchase
        // was ever started.
        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        host.run("SdkOrderGoods ord-1 0.99 1001 0 Gems60 \"\"");
        host.waitSeconds(1);
        assertEquals("Payment Exception", ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.start().requests("/order/reportAndroid").isEmpty());
        assertTrue(PayFlow.ownedSkus(host).isEmpty());
    }
}
