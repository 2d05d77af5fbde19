/*
 * Runs the same flow as the Google and LINE login tests for Twitter: sign in, log in with the home
 * screen's Twitter button, compare the uid with the server's uid for provider key Tw and id t400,
 * then log out and get the same uid again from the menu.
 */
package com.gf.sdk.third.tw;

import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {
    @Test
    public void twitterLoginGivesTheServersAccountAndTheMenuLogsItInAgain() throws Exception {
        Host host = ThirdLogin.initedHost();
        host.run("signin twitter t400 Dave dave@example.com");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_tw");
        assertEquals(ThirdLogin.serverUid("Tw", "t400"), uid);
        host.run("SdkLogout");
        assertEquals(uid, ThirdLogin.enterFromMenu(host, "Dave"));
    }
}
