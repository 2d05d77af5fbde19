/*
 * After login and role submission, a screenshot brings up the share bar; clicking its Facebook
 * button sends a share report with channel FB, the current uid, server s1 and role r1, hands a
 * 320x180 photo to the share dialog and hides the bar.
 */
package com.rendanex.utils.screenshot;

import com.facebook.share.widget.ShareDialog;
import com.gf.sdk.utils.AccountUtil;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    /** Facebook on the bar reports the share for the player's role and posts the screenshot. */
    @Test
    public void facebookReportsTheShareAndPostsTheScreenshot() throws Exception {
        Host host = ShareFlow.inGame(Host.launch());
        ShareFlow.screenshot(host);
        // The bar must appear within 3 seconds of the screenshot.
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
        host.run("click hrg_shareview_btn_fb");
        GameServer server = GameServer.start();
        // The report is read from the server's store once it arrives, waiting up to 10 seconds.
        assertTrue(host.waitFor(() -> !server.store.reports("share").isEmpty(), 10));
        Map<String, String> report = server.store.reports("share").get(0);
        assertEquals("FB", report.get("share_channel"));
        assertEquals(AccountUtil.getInstance().getCurrentUser().getUid(), report.get("uid"));
        assertEquals("s1", report.get("server_id"));
        assertEquals("r1", report.get("role_id"));
        // The photo size matches the bitmap ShareFlow.screenshot writes.
        assertEquals(List.of("photo 320x180"), ShareDialog.shared);
        assertFalse(ShareFlow.barShows(host));
    }
}
