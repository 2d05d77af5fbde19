/*
 * Turns sharing off in the game server's config before the game logs in, then checks that a
 * screenshot brings up no share bar within a second.
 */
package com.rendanex.utils.screenshot;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ShareOffTest {
    /** With sharing off in the server's config, a screenshot offers nothing. */
    @Test
    public void noBarWhenTheConfigDoesNotAllowSharing() throws Exception {
        Host host = Host.launch();
        // Set before inGame so the config the game receives already has sharing off.
        GameServer.start().config.allowShare = false;
        ShareFlow.inGame(host);
        ShareFlow.screenshot(host);
        // A fixed wait, since there is no event to wait for when no bar should appear.
        host.waitSeconds(1);
        assertFalse(ShareFlow.barShows(host));
    }
}
