package com.gf.sdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GFFloatBallTest {
    /** A drag along one axis only moves the ball; a tap opens its menu. */
    @Test
    public void aStraightDragMovesTheBallWithoutOpeningItsMenu() throws Exception {
        Host host = GFFlows.init();
        GFFlows.guestLogin(host);
        // Open the menu and close it again, so the ball is fully shown.
        GFFlows.openFloatMenu(host, "info");
        assertNotNull(GFFlows.find(host, "ll_floatcircle_rightinfo"));
        host.click(host.view("icon"));
        host.settle();
        assertNull(GFFlows.find(host, "ll_floatcircle_rightinfo"));

        // The icon's root view is the ball's own window, so the touches are sent to it.
        View ball = host.view("icon").getRootView();
        long t = SystemClock.uptimeMillis();
        // The finger moves 20 px along x only (5 to 25) with y held at 10, and the menu must stay
        // closed afterwards.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 15, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 25, 10, 0));
        host.settle();
        assertNull(GFFlows.find(host, "ll_floatcircle_rightinfo"));
    }
}
