package com.gf.sdk.third.line;

import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LineLoginTest {
    @Test
    public void lineLoginGivesTheServersAccountAndTheMenuLogsItInAgain() throws Exception {
        Host host = ThirdLogin.initedHost();
        host.run("signin line L300 Carol");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_line");
        assertEquals(ThirdLogin.serverUid("Line", "L300"), uid);
        host.run("SdkLogout");
        assertEquals(uid, ThirdLogin.enterFromMenu(host, "Carol"));
    }
}
