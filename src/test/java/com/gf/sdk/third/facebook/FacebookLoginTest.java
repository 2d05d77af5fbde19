/*
 * Checks Facebook login. The uid reported to the game is the server's account for the Facebook id.
 * Logout signs out of Facebook, and the account menu logs the same uid in again.
 */
package com.gf.sdk.third.facebook;

import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    @Test
    public void facebookLoginGivesTheServersAccountAndTheMenuLogsItInAgain() throws Exception {
        Host host = ThirdLogin.initedHost();
        // The signed-in Facebook profile has id fb100 and name Alice; the menu later shows the
        // name.
        host.run("signin facebook fb100 Alice alice@example.com");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_fb");
        // The SDK sends the provider as "Facebook", so the server keys the account with that name.
        assertEquals(ThirdLogin.serverUid("Facebook", "fb100"), uid);
        host.run("SdkLogout");
        // Logging out of the SDK also clears the Facebook sign-in.
        assertNull(SignIn.current(SignIn.FACEBOOK));
        assertEquals(uid, ThirdLogin.enterFromMenu(host, "Alice"));
    }
}
