/*
 * Registers an email account, then changes its password from the account menu. It checks the
 * stored hash, then tries both passwords on the login screen. The old password must bring the
 * error-203 snackbar and the new one must log into the same uid.
 */
package com.gf.sdk;

import com.gf.sdk.utils.MD5Util;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFChangePasswordTest {
    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.register(host, "change@mail.example", "first123");
        host.run("SdkLogin");
        // For an email account this button leads to the change-password screen.
        host.run("click gf_accountmenu_btn_bind");
        // Back returns to the account menu, as the screen's back arrow does.
        host.run("back");
        assertTrue(host.top() instanceof com.gf.sdk.ui.GFAccountMenuActivity);
        host.run("click gf_accountmenu_btn_bind");
        host.run("type gf_changepwd_edt_old_pwd first123");
        host.run("type gf_changepwd_edt_new_pwd second123");
        host.run("type gf_changepwd_edt_confirm_pwd second123");
        host.run("click gf_changepwd_btn_change");
        // Two /user/login requests, counting the one from registration, show that the change
        // triggered a login of its own.
        assertTrue(host.waitFor(() -> server.requests("/user/login").size() == 2 && host.top() == host.bridge(), 20));
        assertEquals(MD5Util.encode("second123"), server.store.account(uid).password);

        // Logging out first lets SdkLogin reach the switch-account path.
        GFFlows.toLoginScreen(host);
        GFFlows.emailLogin(host, "change@mail.example", "first123");
        assertEquals(host.application().getString(com.sssoul.android.R.string.gf_toast_error_code_203), GFFlows.awaitSnackbar(host));
        GFFlows.emailLogin(host, "change@mail.example", "second123");
        // Waits for the second OnSdkLoginResult, after the one from registration, and requires the
        // uid to match.
        assertEquals(uid, GFFlows.awaitLogin(host, 2));
    }
}
