/*
 * Checks SubmitPlayerInfo. Each call updates the role fields kept in SDKConfig. Only the call
 * whose last argument is 1 sends an enterGame report with the uid, role id and server id.
 */
package com.gf.sdk;

import com.gf.sdk.bean.SDKConfig;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFRoleInfoTest {
    @Test
    public void roleInfoReachesTheSdkAndOnlyEnterGameIsReported() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.guestLogin(host);
        // The last argument is the report type; 0 here must not reach the server.
        host.run("SubmitPlayerInfo " + uid + " r7 Hero 3 0 100 s2 Server2 \"\" \"\" 1 1 1 0");
        // Type 2 with level 4 updates the SDK's copy of the role but also sends nothing.
        host.run("SubmitPlayerInfo " + uid + " r7 Hero 4 0 100 s2 Server2 \"\" \"\" 1 1 1 2");
        host.waitSeconds(1);
        // The wait gives any wrongly sent report time to arrive before this check.
        assertTrue(server.requests("/game/enterGame").isEmpty());
        assertEquals("r7", SDKConfig.getInstance().getRoleId());
        assertEquals("s2", SDKConfig.getInstance().getServerId());
        assertEquals("Server2", SDKConfig.getInstance().getServerName());
        // The level comes from the later call, so each call overwrites the earlier values.
        assertEquals("4", SDKConfig.getInstance().getRoleLevel());

        // Type 1 is the one that reports entering the game.
        host.run("SubmitPlayerInfo " + uid + " r7 Hero 4 0 100 s2 Server2 \"\" \"\" 1 1 1 1");
        assertTrue(host.waitFor(() -> !server.store.reports("enterGame").isEmpty(), 10));
        List<Map<String, String>> reports = server.store.reports("enterGame");
        // Exactly one report means the earlier types 0 and 2 were not sent late.
        assertEquals(1, reports.size());
        assertEquals(uid, reports.get(0).get("uid"));
        assertEquals("r7", reports.get(0).get("pid"));
        assertEquals("s2", reports.get(0).get("server_id"));
    }
}
