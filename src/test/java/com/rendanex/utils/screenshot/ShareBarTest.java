/*
 * Checks the share bar's timing: it appears within 3 seconds of a screenshot, is still shown 4
 * seconds later, and is gone within 3 more seconds.
 */
package com.rendanex.utils.screenshot;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareBarTest {
    /** A new screenshot offers the share bar, which hides again after its 5 seconds. */
    @Test
    public void aScreenshotShowsTheShareBarForFiveSeconds() throws Exception {
        Host host = ShareFlow.inGame(Host.launch());
        ShareFlow.screenshot(host);
        assertTrue(host.waitFor(() -> ShareFlow.barShows(host), 3));
        // Four seconds lies inside the bar's five-second life, counted from about when it
        // appeared.
        host.waitSeconds(4);
        assertTrue(ShareFlow.barShows(host));
        assertTrue(host.waitFor(() -> !ShareFlow.barShows(host), 3));
    }
}
