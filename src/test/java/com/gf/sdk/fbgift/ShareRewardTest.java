/*
 * Checks the share reward. Sharing from the gift screen and tapping the gift label reports the
 * reward, and the server marks it claimed. Only one report may result.
 */
package com.gf.sdk.fbgift;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareRewardTest {
    @Test
    public void aShareOnFacebookReportsTheShareRewardOnce() throws Exception {
        Host host = GiftFlow.openGift();
        GameServer server = GameServer.start();
        host.run("click btn_share");
        // Tapping the gift label after the share is what sends the claim.
        host.run("click img_gift_has_sended");
        assertTrue(host.waitFor(() -> !server.requests("/game/activityReport").isEmpty(), 10));
        // The extra second lets any duplicate report arrive before the count is checked.
        host.waitSeconds(1);
        List<GameServer.Request> reports = server.requests("/game/activityReport");
        assertEquals(1, reports.size());
        // The report carries type 2 and activity id 2; the store's check below uses the same pair,
        // with -1 in place of a level.
        assertEquals("2", reports.get(0).get("type"));
        assertEquals("2", reports.get(0).get("activity_id"));
        assertTrue(server.store.claimed(GiftFlow.uid(), 2, 2, -1));
    }
}
