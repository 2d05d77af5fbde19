/*
 * Checks a login with the wrong password: a snackbar shows the text for error code 203. Unity
 * hears no new login result, and the login screen stays open.
 */
package com.gf.sdk;

import com.gf.sdk.ui.GFLoginActivity;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFWrongPasswordTest {
    @Test
    public void wrongPasswordShowsTheErrorCodeAndTellsUnityNothing() throws Exception {
        Host host = GFFlows.init();
        GFFlows.register(host, "wrong@mail.example", "secret12");
        GFFlows.toLoginScreen(host);
        // The password differs from the registered one by a single character.
        GFFlows.emailLogin(host, "wrong@mail.example", "secret13");
        assertEquals(host.application().getString(com.sssoul.android.R.string.gf_toast_error_code_203), GFFlows.awaitSnackbar(host));
        host.waitSeconds(1);
        // A count of 1 is the login from registering; the failed try added none.
        assertEquals(1, GFFlows.count(host, "OnSdkLoginResult"));
        // The login screen stays, ready for another try.
        assertTrue(host.top() instanceof GFLoginActivity);
        // The Login button still being found shows the form is left usable.
        assertNotNull(GFFlows.find(host, "hrg_login_btn_login"));
    }
}
