/*
 * Checks that the float menu's Website entry opens the configured site in the browser.
 */
package com.gf.sdk;

import com.sssoul.start.Host;
import com.sssoul.start.Printed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFWebsiteTest {
    /** The float ball's Website opens the config's site in the browser. */
    @Test
    public void floatBallWebsiteOpensTheConfiguredSiteInTheBrowser() throws Exception {
        Host host = GFFlows.init();
        GFFlows.guestLogin(host);
        // The browser intent is printed, so it is read from the output collected during the tap.
        String printed = Printed.during(() -> GFFlows.floatMenu(host, "website"));
        // The expected address is the server's base URL with "/page/site" appended.
        assertTrue(printed, printed.contains("Browser <- " + GameServer.start().url + "/page/site\n"));
    }
}
