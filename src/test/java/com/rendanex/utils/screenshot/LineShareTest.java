/*
 * Clicks LINE on the share bar while capturing standard output, where the device's LINE app prints
 * what it was handed: the picture must arrive as a 320x180 content URI from the app's file
 * provider, and the server must get a share report with channel LINE.
 */
package com.rendanex.utils.screenshot;

import com.sssoul.start.Host;
import com.sssoul.start.Printed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineShareTest {
    /** LINE on the bar reports the share and hands the screenshot to LINE's chat picker. */
    @Test
    public void lineReportsTheShareAndGetsTheScreenshot() throws Exception {
        Host host = ShareFlow.inGame(Host.launch());
        ShareFlow.screenshot(host);
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
        // Captures only what is printed during the click.
        String printed = Printed.during(() -> host.run("click hrg_shareview_btn_line"));
        // The printed text is the failure message, so a failed check shows what LINE did get.
        assertTrue(printed, printed.contains("LINE <- share picture 320x180 (content://com.sssoul.android.provider/"));
        GameServer server = GameServer.start();
        assertTrue(host.waitFor(() -> !server.store.reports("share").isEmpty(), 10));
        assertEquals("LINE", server.store.reports("share").get(0).get("share_channel"));
    }
}
