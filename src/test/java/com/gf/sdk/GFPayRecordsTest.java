/*
 * Checks that the pay-records screen loads the user's orders in pages. Twenty-five orders are put
 * on the server for a guest. The first page shows 20 rows, and a pull-up at the end of the list
 * fetches page 2, giving 25 rows. The rows helper counts data rows only.
 */
package com.gf.sdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.gf.sdk.ui.GFPayRecordActivity;
import com.gf.sdk.views.XListView;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFPayRecordsTest {
    @Test
    public void payRecordsLoadTheUsersOrdersAPageAtATime() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.guestLogin(host);
        // With the 20 rows the first request returns, 25 orders leave 5 for a second page.
        for (int i = 0; i < 25; i++) {
            Store.Order order = new Store.Order();
            order.orderId = "GPA." + i;
            order.purchaseToken = "token" + i;
            order.uid = uid;
            order.goodsId = "gf.gem.60";
            order.serverName = "Server1";
            order.price = 0.99f;
            server.store.addOrder(order);
        }
        GFFlows.floatMenu(host, "paycord");
        assertTrue(host.top() instanceof GFPayRecordActivity);
        // The list shows once the first page is in.
        assertTrue(host.waitFor(() -> rows((XListView) GFFlows.find(host, "lv_paycord_content")) == 20, 20));
        XListView list = (XListView) host.view("lv_paycord_content");

        // The user scrolls to the end and pulls up.
        list.setSelection(list.getCount() - 1);
        host.settle();
        // All events share one down time, t. The finger moves from y 300 to y 100 over 150 ms, a
        // 200-pixel drag upward.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        // Twenty rows plus the 5 left on page 2 gives 25.
        assertTrue(host.waitFor(() -> rows(list) == 25, 20));
        // Index 1 is the second order-list request, the one the pull-up made.
        assertEquals("2", server.requests("/user/orderList").get(1).get("page_num"));
        assertEquals(uid, server.requests("/user/orderList").get(1).get("uid"));
    }

    /**
     * The list's adapter is wrapped in a HeaderViewListAdapter, whose count would include header
     * and footer views. Unwrapping it counts orders only. A null list or adapter gives 0, so the
     * helper is safe to poll before the screen is built.
     */
    private static int rows(XListView list) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }
}
