/*
 * Checks the gift screen when the server has neither a like nor an invite activity. Both requests
 * are answered with an error code, and the taps that would normally open the direction page or the
 * invite page leave the gift screen on top.
 */
package com.gf.sdk.fbgift;

import com.gf.sdk.fbgift.activity.GiftActivity;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoGiftEventTest {
    /** The server has no like and no invite activity: the gift screen opens and its taps do nothing. */
    @Test
    public void withoutLikeAndInviteEventsTheTapsKeepTheGiftScreen() throws Exception {
        GameServer server = GameServer.start();
        // The routes must be set before the gift screen opens, because it fetches these pages when
        // it starts.
        server.route("/game/like", r -> GameServer.answer(1, "no activity", null));
        server.route("/game/invite", r -> GameServer.answer(1, "no activity", null));
        Host host = GiftFlow.openGift();
        // The like tap is made first, then the direction tap, which opens nothing without like
        // data.
        host.run("click like_fans");
        host.run("click img_activite_direction");
        assertTrue(host.top() instanceof GiftActivity);
        host.run("click btn_invite");
        // The wait gives the invite tap time to act before the check.
        host.waitSeconds(1);
        assertTrue(host.top() instanceof GiftActivity);
    }
}
