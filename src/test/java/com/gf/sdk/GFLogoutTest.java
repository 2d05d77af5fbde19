/*
 * Checks logout and login with a saved account. After logout the SDK reports success, is no longer
 * logged in and hides the float ball. The next SdkLogin opens the account menu with the saved
 * e-mail, and Enter logs back into the same uid.
 */
package com.gf.sdk;

import android.widget.TextView;

import com.gf.sdk.bean.SDKConfig;
import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GFLogoutTest {
    @Test
    public void logoutThenTheAccountMenuLogsTheSavedAccountIn() throws Exception {
        Host host = GFFlows.init();
        String uid = GFFlows.register(host, "menu@mail.example", "secret12");
        host.run("SdkLogout");
        // A code of 0 in the logout message means success.
        assertEquals(0, new JSONObject(host.lastMessage("OnSdkLogout")).getInt("code"));
        assertFalse(SDKConfig.getInstance().isLogined());
        assertNull(GFFlows.find(host, "icon"));

        host.run("SdkLogin");
        // The menu shows the saved account's e-mail rather than the home screen.
        assertEquals("menu@mail.example", ((TextView) host.view("gf_accountmenu_txt_account")).getText().toString());
        host.run("click gf_accountmenu_btn_enter");
        // This is the second login result: the first came from registering.
        assertEquals(uid, GFFlows.awaitLogin(host, 2));
        assertNotNull(GFFlows.find(host, "icon"));
    }
}
