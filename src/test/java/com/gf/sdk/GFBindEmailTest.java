/*
 * Logs in as a guest, then binds an email and password through the float ball's info menu.
 * Afterwards it checks what the mock server stored and what the account menu shows.
 */
package com.gf.sdk;

import android.widget.TextView;

import com.gf.sdk.utils.MD5Util;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFBindEmailTest {
    @Test
    public void bindingAnEmailToTheGuestKeepsTheSessionAndSavesTheEmail() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.guestLogin(host);
        GFFlows.floatMenu(host, "info");
        host.run("click gf_accountmenu_btn_bind");
        host.run("type gf_bindemail_edt_email bind@mail.example");
        host.run("type gf_bindemail_edt_pwd bind1234");
        host.run("type gf_bindemail_edt_confirm_pwd bind1234");
        host.run("click gf_bindemail_btn_bind");
        // Waits until the server has seen a /user/login request and the bridge activity is back on
        // top.
        assertTrue(host.waitFor(() -> !server.requests("/user/login").isEmpty() && host.top() == host.bridge(), 20));

        Store.Account account = server.store.account(uid);
        assertEquals("bind@mail.example", account.email);
        // The server stores the MD5 of the password as MD5Util.encode computes it, never the typed
        // text.
        assertEquals(MD5Util.encode("bind1234"), account.password);
        // Already logged in: the account is refreshed, the game is not told again.
        assertEquals(1, GFFlows.count(host, "OnSdkLoginResult"));
        // While logged in, SdkLogin shows the account menu. There the email has taken the guest's
        // place and the bind button now carries the change-password text.
        host.run("SdkLogin");
        assertEquals("bind@mail.example", ((TextView) host.view("gf_accountmenu_txt_account")).getText().toString());
        assertEquals(host.application().getString(com.sssoul.android.R.string.gf_changepwd_changebtn_text),
                ((TextView) host.view("gf_accountmenu_btn_bind")).getText().toString());
    }
}
