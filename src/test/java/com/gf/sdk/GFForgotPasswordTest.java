/*
 * Checks the forgot-password flow end to end against the test game server. A guest registers,
 * returns to the login screen and asks for a code by e-mail. A wrong code is tried first and must
 * be refused, then the real code opens the reset screen. The new password logs the same account in
 * and is stored on the server as its MD5.
 */
package com.gf.sdk;

import com.gf.sdk.utils.MD5Util;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFForgotPasswordTest {
    @Test
    public void theEmailedCodeResetsThePasswordAndLogsIn() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.register(host, "forgot@mail.example", "first123");
        GFFlows.toLoginScreen(host);
        host.run("click hrg_login_txt_forget_pwd");
        host.run("type gf_forgotpwd_edt_email forgot@mail.example");
        host.run("click gf_forgotpwd_btn_send");
        // The server keeps the last code it sent for each address, so a non-null value shows the
        // mail request went through.
        assertTrue(host.waitFor(() -> server.store.lastCode("forgot@mail.example") != null, 20));
        host.waitFor(() -> GFFlows.find(host, "gf_forgotpwd_btn_send") != null
                && !GFFlows.find(host, "gf_forgotpwd_btn_send").isEnabled(), 10);
        // A wrong code is refused; Send stays disabled while its cooldown runs.
        host.run("type gf_forgotpwd_edt_code " + (server.store.lastCode("forgot@mail.example").equals("1111") ? "2222" : "1111"));
        host.run("click gf_forgotpwd_btn_confirm");
        // One validation request with the Confirm button still present means the server was asked
        // and the screen did not move on.
        assertTrue(host.waitFor(() -> server.requests("/user/validatorCode").size() == 1
                && GFFlows.find(host, "gf_forgotpwd_btn_confirm") != null, 20));
        assertFalse(host.view("gf_forgotpwd_btn_send").isEnabled());
        host.run("type gf_forgotpwd_edt_code " + server.store.lastCode("forgot@mail.example"));
        host.run("click gf_forgotpwd_btn_confirm");
        assertTrue(host.waitFor(() -> GFFlows.find(host, "hrg_resetpwd_btn_reset") != null, 20));
        host.run("type hrg_resetpwd_edt_new_pwd reset123");
        host.run("type hrg_resetpwd_edt_confirm_pwd reset123");
        host.run("click hrg_resetpwd_btn_reset");

        // The count of 2 allows for the login that registering already produced.
        assertEquals(uid, GFFlows.awaitLogin(host, 2));
        // The server keeps the MD5 of the password, not the plain text, so the expected value is
        // encoded the same way.
        assertEquals(MD5Util.encode("reset123"), server.store.account(uid).password);
        // A code resets once.
        assertNull(server.store.lastCode("forgot@mail.example"));
    }
}
