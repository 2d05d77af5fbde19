/*
 * Orders product id 9999, which the goods table does not list, and checks that no purchase starts:
 * the error toast shows, nothing is reported and nothing is owned. It then calls the channel's pay
 * directly with an OrderInfo for the same id and checks that the callback gets status -3 with that
 * order's id, still with no report sent.
 */
package com.gf.sdk.third.google;

import com.rendanex.channels.core.Platform;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
        // Both gem skus are primed so that, whichever sku a lookup picked, a started purchase
        // would show up as owned.
        PlayBillingStandIn.payNextPurchase("gf.gem.300");
        // Product id 9999 has no goods entry, unlike 1001 used in the other purchase tests.
        host.run("SdkOrderGoods ord-1 0.99 9999 0 Unknown \"\"");
        // A fixed wait, since there is no event to wait for when nothing should happen.
        host.waitSeconds(1);
        assertEquals("Payment Exception", ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.start().requests("/order/reportAndroid").isEmpty());
        assertTrue(PayFlow.ownedSkus(host).isEmpty());

        // The channel's caller gets the pay result: the exception code, with its order.
        OrderInfo order = new OrderInfo();
        order.setOrderId("ord-2");
        order.setProductId("9999");
        List<String> results = new ArrayList<>();
        // Calls Platform.pay with the bridge activity directly, so the result reaches this
        // callback rather than the game's.
        Platform.getInstance().pay(host.bridge(), order, new ChannelCallback() {
            // Only onPayResult matters here; the other callbacks are left empty.
            @Override
            public void onInitResult(int status, String msg) {
            }

            @Override
            public void onInitResult(int status, String msg, String data) {
            }

            @Override
            public void onPayResult(int status, OrderInfo orderInfo, String msg) {
                // Records status and order id together, e.g. '-3 ord-2'.
                results.add(status + " " + orderInfo.getOrderId());
            }

            @Override
            public void onLoginResult(int status, String uid, String token, String msg) {
            }

            @Override
            public void onExitResult(int status, String msg) {
            }

            @Override
            public void onLogoutResult(int status, String msg) {
            }

            @Override
            public void onResult(String result) {
            }
        });
        // Lets the pay result be delivered before the list is checked.
        host.settle();
        assertEquals("[-3 ord-2]", results.toString());
        assertTrue(GameServer.start().requests("/order/reportAndroid").isEmpty());
    }
}
