/*
 * Logs in through the home screen's LINE button with an account signed in by the signin command,
 * checks the uid is the one the server gives that LINE id and that the first /user/thirdAccount
 * request carried the account's e-mail, then logs out and checks the menu logs the same uid in
 * again.
 */
package com.gf.sdk.third.line;

import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LineLoginTest {
    @Test
    public void lineLoginGivesTheServersAccountAndTheMenuLogsItInAgain() throws Exception {
        Host host = ThirdLogin.initedHost();
        host.run("signin line L300 Carol carol@line.example");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_line");
        assertEquals(ThirdLogin.serverUid("Line", "L300"), uid);
        // The login asks LINE for the e-mail too.
        assertEquals("carol@line.example", GameServer.start().requests("/user/thirdAccount").get(0).get("third_email"));
        host.run("SdkLogout");
        assertEquals(uid, ThirdLogin.enterFromMenu(host, "Carol"));
    }
}
