/*
 * Tests the Bridge activity the game runs in: the launch report sent at start, the stable local id
 * and the ticket that changes on refresh, deep links forwarded to the game, and the push report
 * sent after player info is submitted. Each test launches its own host and reads the requests
 * GameServer recorded.
 */
package com.rendanex.channels.bridge;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void appStartSendsTheLaunchReport() {
        Host host = Host.launch();
        GameServer server = GameServer.start();
        // launchReport picks the /stat/launch request whose localid matches, so only this launch's
        // report counts.
        String localId = host.bridge().GetLocalID();
        assertTrue(host.waitFor(() -> launchReport(server, localId) != null, 10));
        // Looked up again after the wait, because waitFor only answers whether the report arrived.
        GameServer.Request report = launchReport(server, localId);
        // Platform 8 is the same value SdkGetChannelType returns in the next test.
        assertEquals("8", report.get("platform"));
        // The expected sign is computed with GameServer.md5 over a fixed pipe-joined string.
        assertEquals(GameServer.md5("111|1|-1|0"), report.get("sign"));
    }

    @Test
    public void deviceIdsAreStableAndTheTicketRefreshes() {
        Bridge bridge = Host.launch().bridge();
        String localId = bridge.GetLocalID();
        assertEquals(32, localId.length());
        assertEquals(localId, bridge.GetLocalID());
        String ticket = bridge.GetTicket();
        assertEquals(ticket, bridge.GetTicket());
        // GetTicket keeps giving the same value until RefreshTicket replaces it.
        bridge.RefreshTicket();
        assertNotEquals(ticket, bridge.GetTicket());
        // The device info JSON carries the same local id.
        assertTrue(bridge.GetDeviceInfo().contains("\"localid\":\"" + localId + "\""));
        assertEquals(8, bridge.SdkGetChannelType());
    }

    @Test
    public void deepLinkReachesUnityOnlyForTheGamesSchemeWithAPage() throws Exception {
        Host host = Host.launch();
        // A link with the game's scheme and a page name is forwarded; the message's data is JSON
        // inside a JSON string, holding the page, the query's id and a text with the opened link.
        host.run("open ppsg2jp://shop?id=3");
        assertEquals("{\"code\":0,\"data\":\"{\\\"page\\\":\\\"shop\\\",\\\"id\\\":\\\"3\\\",\\\"msg\\\":"
                + "\\\"Open from ppsg2jp:\\\\\\/\\\\\\/shop?id=3\\\"}\"}", host.lastMessage("OnDeepLinkClick"));
        // An https link and a link of the game's scheme with an empty page are both ignored, so
        // the count stays at 1.
        host.run("open https://shop?id=4");
        host.run("open ppsg2jp:///?id=5");
        assertEquals(1, count(host.messages(), "OnDeepLinkClick"));
    }

    @Test
    public void enterGameSendsTheSignedPushReport() throws Exception {
        Host host = Host.launch();
        GameServer server = GameServer.start();
        // Three submits that differ only in the level and the last argument, 0, 1 and 2; exactly
        // one push report must follow, for uid u1 and role r1.
        host.run("SubmitPlayerInfo u1 r1 Hero 3 0 100 s1 Server1 \"\" \"\" 1 1 1 0");
        host.run("SubmitPlayerInfo u1 r1 Hero 3 0 100 s1 Server1 \"\" \"\" 1 1 1 1");
        host.run("SubmitPlayerInfo u1 r1 Hero 4 0 100 s1 Server1 \"\" \"\" 1 1 1 2");
        assertTrue(host.waitFor(() -> !server.requests("/push/report").isEmpty(), 10));
        // One more second so a second report, if one were sent, is counted.
        host.waitSeconds(1);
        List<GameServer.Request> reports = server.requests("/push/report");
        assertEquals(1, reports.size());
        assertEquals("u1", reports.get(0).get("uid"));
        assertEquals("r1", reports.get(0).get("pid"));
        // signed checks the request's sign over these five fields with the push report key.
        assertTrue(reports.get(0).signed(GameServer.PUSH_REPORT_KEY, "type", "deviceid", "uid", "pid", "time"));
    }

    /**
     * Returns null until a launch report with this local id has arrived, which is what the wait
     * polls for.
     */
    private static GameServer.Request launchReport(GameServer server, String localId) {
        for (GameServer.Request r : server.requests("/stat/launch")) {
            if (localId.equals(r.get("localid"))) return r;
        }
        return null;
    }

    /**
     * Counts messages for CallbackObject with this method, e.g. 'CallbackObject.OnDeepLinkClick
     * {...}'; the trailing space keeps a longer method name with the same prefix from matching.
     */
    private static int count(List<String> messages, String method) {
        int n = 0;
        for (String m : messages) {
            if (m.startsWith("CallbackObject." + method + " ")) n++;
        }
        return n;
    }

}
