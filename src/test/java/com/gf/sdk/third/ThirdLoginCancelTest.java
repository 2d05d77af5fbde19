/*
 * Checks that a Google sign-in with no account there fails. A login-failed snackbar shows, no
 * login result goes to Unity, and the home screen stays.
 */
package com.gf.sdk.third;

import android.widget.TextView;

import com.gf.sdk.ui.GFHomeActivity;
import com.gf.sdk.utils.ResUtil;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginCancelTest {
    @Test
    public void aSignInWithNoAccountIsCancelledAndStaysOnTheHomeScreen() throws Exception {
        Host host = ThirdLogin.initedHost();
        host.run("SdkLogin");
        host.run("click gf_home_txt_option");
        // ThirdLogin.initedHost has signed everyone out at every provider, so this sign-in has no
        // account to return.
        host.run("click gf_home_img_google");
        host.waitSeconds(1);
        // The expected text is read from the SDK's resources through the activity on top.
        assertEquals(ResUtil.getString(host.top(), "gf_toast_login_fail"),
                ((TextView) host.view("snackbar_text")).getText().toString());
        assertNull(host.lastMessage("OnSdkLoginResult"));
        assertTrue(host.top() instanceof GFHomeActivity);
    }
}
