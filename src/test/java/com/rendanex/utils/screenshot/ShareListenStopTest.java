package com.rendanex.utils.screenshot;

import com.rendanex.channels.bridge.Bridge;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareListenStopTest {
    /**
     * A screenshot taken while an SDK screen covers the game (Bridge stopped) offers nothing; back
     * in the game, listening has started again.
     */
    @Test
    public void listeningStopsWhileTheGameIsCovered() throws Exception {
        Host host = ShareFlow.inGame(Host.launch());
        // A second login brings its screen over the game, so Bridge is no longer on top.
        host.run("SdkLogin");
        assertFalse(host.top() instanceof Bridge);
        ShareFlow.screenshot(host);
        host.waitSeconds(1);
        // Back returns to Bridge; the screenshot taken while covered must have left no bar.
        host.run("back");
        assertTrue(host.top() instanceof Bridge);
        assertFalse(ShareFlow.barShows(host));

        // Now with Bridge on top, a new screenshot must bring the bar within three seconds.
        ShareFlow.screenshot(host);
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
    }
}
