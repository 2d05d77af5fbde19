package com.rendanex.utils.screenshot;

import com.rendanex.channels.bridge.Bridge;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineShareTest {
    /** LINE on the bar reports the share; with LINE not installed the player is told it failed. */
    @Test
    public void lineReportsTheShareAndToastsWhenLineIsAbsent() throws Exception {
        Host host = ShareFlow.inGame(Host.launch());
        ShareFlow.screenshot(host);
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
        host.run("click hrg_shareview_btn_line");
        GameServer server = GameServer.start();
        assertTrue(host.waitFor(() -> !server.store.reports("share").isEmpty(), 10));
        assertEquals("LINE", server.store.reports("share").get(0).get("share_channel"));
        int tips = host.application().getResources().getIdentifier("gf_screenshot_share_fail_tips", "string", host.application().getPackageName());
        assertEquals(host.application().getString(tips), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof Bridge);
    }
}
