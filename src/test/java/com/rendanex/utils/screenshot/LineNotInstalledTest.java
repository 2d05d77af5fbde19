/*
 * Removes LINE's chat activity from the package manager before the game logs in, then shares a
 * screenshot through LINE on the bar; the latest toast must be the app's share-fail string and the
 * game's Bridge activity must still be on top.
 */
package com.rendanex.utils.screenshot;

import com.rendanex.channels.bridge.Bridge;
import com.sssoul.start.Host;
import com.sssoul.start.UtilsActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineNotInstalledTest {
    /** With LINE not installed, LINE on the bar tells the player the share failed. */
    @Test
    public void lineOnTheBarToastsTheFailureWhenLineIsAbsent() throws Exception {
        Host host = Host.launch();
        // Removed before inGame, so from the game's start there is no activity to hand the picture
        // to.
        shadowOf(host.application().getPackageManager()).removeActivity(UtilsActions.LINE_CHAT);
        ShareFlow.inGame(host);
        ShareFlow.screenshot(host);
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
        host.run("click hrg_shareview_btn_line");
        // The expected text is looked up by resource name at run time, so the test follows the
        // string's current wording.
        int tips = host.application().getResources().getIdentifier("gf_screenshot_share_fail_tips", "string", host.application().getPackageName());
        assertEquals(host.application().getString(tips), ShadowToast.getTextOfLatestToast());
        // No other screen opened over the game.
        assertTrue(host.top() instanceof Bridge);
    }
}
