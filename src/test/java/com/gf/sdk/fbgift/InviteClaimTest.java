/*
 * Checks the invite reward. Inviting two friends moves the counter to 2 of 5 and the server
 * records 2 invites. Then the first tier can be claimed, and a repeat tap sends no second claim.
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
public class InviteClaimTest {
    @Test
    public void invitingTwoFriendsLetsTheFirstTierBeClaimedOnce() throws Exception {
        Host host = GiftFlow.openGift();
        GameServer server = GameServer.start();
        host.run("click btn_invite");
        // This sets which friends the invite dialog will pick, f1 and f2, before the tap that
        // opens it.
        host.run("recipients f1 f2");
        // Row 1 of the list is the first tier; tapping its image sends the invite while fewer
        // friends are invited than it needs.
        host.run("tap invite_listview 1 img_invite");
        assertTrue(host.waitFor(() -> GiftFlow.text(host, "tv_invite_friends").equals("Invite(2/5)friends"), 10));
        assertEquals(2, server.store.invitedCount(GiftFlow.uid(), 3));

        // With two friends invited, the same tap now claims the tier.
        host.run("tap invite_listview 1 img_invite");
        assertTrue(host.waitFor(() -> !server.requests("/game/activityReport").isEmpty(), 10));
        host.waitSeconds(1);
        // The third tap comes after the claim has landed, to show it adds no second claim.
        host.run("tap invite_listview 1 img_invite");
        host.waitSeconds(1);
        List<GameServer.Request> claims = server.requests("/game/activityReport");
        assertEquals(1, claims.size());
        // The claim names the tier's level id, 31, and the count of invited friends, 2.
        assertEquals("31", claims.get(0).get("level_id"));
        assertEquals("2", claims.get(0).get("num"));
        assertTrue(server.store.claimed(GiftFlow.uid(), 3, 3, 31));
    }
}
