/*
 * Checks guest login from the home screen. Quick start is refused with a toast until the policy
 * box is ticked. Once ticked, the login result sent to Unity carries the server account's token,
 * the home screen closes and the float ball appears in a window of its own.
 */
package com.gf.sdk;

import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import gameserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFGuestLoginTest {
    @Test
    public void guestLoginGivesTheServersAccountAndShowsTheFloatBall() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        host.run("SdkLogin");
        // Without the policy tick the home screen only asks for it.
        host.run("click gf_home_btn_quick_start");
        assertEquals(host.application().getString(com.sssoul.android.R.string.gf_home_policy_tips), ShadowToast.getTextOfLatestToast());
        // No guest request reached the server, so the refusal happened on the device.
        assertTrue(server.requests("/user/guest").isEmpty());
        // The float ball's view id is "icon"; none exists before login.
        assertNull(GFFlows.find(host, "icon"));

        host.run("click gf_home_txt_option");
        host.run("click gf_home_btn_quick_start");
        String uid = GFFlows.awaitLogin(host, 1);
        Store.Account account = server.store.account(uid);
        assertNotNull(account);
        // The result's "data" field is itself a JSON string, so it is parsed a second time.
        JSONObject data = new JSONObject(new JSONObject(host.lastMessage("OnSdkLoginResult")).getString("data"));
        // The SDK passes the server's token to the game under the key "sid".
        assertEquals(account.token, data.getString("sid"));
        assertFalse(host.top() instanceof com.gf.sdk.ui.GFHomeActivity);
        // The float ball is a window of its own, not a view of the game's activity.
        assertNotNull(GFFlows.find(host, "icon"));
        // Searching only the game activity's decor view must fail, which shows the ball lives
        // outside it.
        assertNull(host.bridge().getWindow().getDecorView().findViewById(com.sssoul.android.R.id.icon));
    }
}
