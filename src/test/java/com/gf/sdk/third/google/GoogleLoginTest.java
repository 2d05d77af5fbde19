/*
 * Signs a Google account in with the signin command, logs in through the home screen's Google
 * button and checks the uid is the one the game server gives that Google id; after logout the
 * Google sign-in is gone, and entering from the menu by the account's name gives the same uid
 * again.
 */
package com.gf.sdk.third.google;

import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    @Test
    public void googleLoginGivesTheServersAccountAndTheMenuLogsItInAgain() throws Exception {
        Host host = ThirdLogin.initedHost();
        host.run("signin google g200 Bob bob@example.com");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_google");
        assertEquals(ThirdLogin.serverUid("Google", "g200"), uid);
        host.run("SdkLogout");
        // Logout must also clear the Google sign-in, not just the SDK's own session.
        assertNull(SignIn.current(SignIn.GOOGLE));
        assertEquals(uid, ThirdLogin.enterFromMenu(host, "Bob"));
    }
}
