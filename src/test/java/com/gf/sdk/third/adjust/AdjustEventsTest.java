package com.gf.sdk.third.adjust;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.gf.sdk.third.ThirdLogin;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdjustEventsTest {
    @Test
    public void appStartSetsUpAdjustFromTheManifestAndLoginAndRoleEventsReachAdjustAndFacebook() throws Exception {
        Host host = ThirdLogin.initedHost();
        // This is the exact configuration text recorded when Adjust is created.
        assertTrue(Adjust.calls.contains("onCreate appToken=adjusttoken01 environment=sandbox logLevel=VERBOSE"
                + " appSecret=[1, 11111, 22222, 33333, 44444] sendInBackground=true"));

        // A LINE account is signed in first, so the home screen's LINE button succeeds.
        host.run("signin line L300 Carol");
        String uid = ThirdLogin.loginOnHome(host, "gf_home_img_line");
        // The type 0 report, then the type 2 report with level 5, which the Facebook level event
        // carries.
        host.run("SubmitPlayerInfo u1 r1 Hero 1 0 100 s1 Server1 \"\" \"\" 1 1 1 0");
        host.run("SubmitPlayerInfo u1 r1 Hero 5 0 100 s1 Server1 \"\" \"\" 1 1 1 2");

        // containsAll ignores order and other calls, so only the presence of each event is
        // checked.
        assertTrue(Adjust.calls.containsAll(Arrays.asList("trackEvent g0n1z0", "addSessionCallbackParameter session_uid=" + uid,
                "trackEvent 4wsrvl", "trackEvent sl1h52")));
        assertTrue(AppEventsLogger.calls.containsAll(Arrays.asList("logEvent SDKLogin",
                "logEvent fb_mobile_complete_registration {fb_registration_method=r1}",
                "logEvent fb_mobile_level_achieved {fb_level=5}")));
    }
}
