/*
 * Checks that with the Facebook activity switched off in the server config, the gift call only
 * shows a toast and never opens the gift screen or asks the server for it.
 */
package com.gf.sdk.fbgift;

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
public class GiftConfigOffTest {
    @Test
    public void withTheFacebookActivityClosedOnlyTheUpcomingToastShows() throws Exception {
        // The flag is set before the guest login so that the config the SDK loads already has it
        // off.
        GameServer.start().config.fbActivityOpen = false;
        Host host = GiftFlow.guest();
        host.run("callExtendMethod Facebook \"\"");
        host.waitSeconds(1);
        assertEquals("Facebook events are coming soon.", ShadowToast.getTextOfLatestToast());
        // The game's own activity remains on top, so no gift screen opened.
        assertTrue(host.top() instanceof Bridge);
        // No like request means the gift screen's data was never fetched.
        assertTrue(GameServer.start().requests("/game/like").isEmpty());
    }
}
