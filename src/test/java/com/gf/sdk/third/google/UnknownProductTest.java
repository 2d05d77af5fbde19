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
public class UnknownProductTest {
    @Test
    public void aProductMissingFromTheGoodsTableIsNotBought() throws Exception {
        Host host = PayFlow.inGame();
        // were any purchase started, it would be paid, owned and reported
        PlayBillingStandIn.payNextPurchase("gf.gem.60");
        PlayBillingStandIn.payNextPurchase("gf.gem.300");
        host.run("SdkOrderGoods ord-1 0.99 9999 0 Unknown \"\"");
        host.waitSeconds(1);
        assertEquals("Payment Exception", ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.start().requests("/order/reportAndroid").isEmpty());
        assertTrue(PayFlow.ownedSkus(host).isEmpty());
    }
}
