/*
 * Checks switching between two saved accounts. A registered account and a guest account are each
 * logged in once, so both are saved. Picking the registered one in the menu's drop-down puts it in
 * the menu and closes the list, and Enter logs it in.
 */
package com.gf.sdk;

import android.widget.TextView;

import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GFSwitchAccountTest {
    /** The account menu's drop-down lists the saved accounts, newest first; a row picked is the one entered. */
    @Test
    public void theMenuEntersTheSavedAccountPickedInItsList() throws Exception {
        Host host = GFFlows.init();
        // The value register returns is what awaitLogin reports at the end, so the two can be
        // compared directly.
        String email = GFFlows.register(host, "switch@mail.example", "secret12");
        host.run("SdkLogout");
        host.run("SdkLogin");
        // Change leaves the menu for the home screen, where quick start logs in a second account
        // as a guest.
        host.run("click gf_accountmenu_btn_change");
        host.run("click gf_home_btn_quick_start");
        GFFlows.awaitLogin(host, 2);
        host.run("SdkLogout");

        host.run("SdkLogin");
        host.run("click gf_accountmenu_txt_account");
        // The guest was saved last and is listed first, so row 2 is the registered account.
        host.run("click gf_account_list_item_txt_name 2");
        assertEquals("switch@mail.example", ((TextView) host.view("gf_accountmenu_txt_account")).getText().toString());
        // No row view is found once the pick is made, so the drop-down has closed.
        assertNull(GFFlows.find(host, "gf_account_list_item_txt_name"));
        host.run("click gf_accountmenu_btn_enter");
        // The 3 counts the register login and the guest login that came before.
        assertEquals(email, GFFlows.awaitLogin(host, 3));
    }
}
