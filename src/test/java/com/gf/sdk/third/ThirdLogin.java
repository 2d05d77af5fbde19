package com.gf.sdk.third;

import android.widget.TextView;

import com.sssoul.start.Host;

import org.json.JSONObject;

import gameserver.GameServer;
import standin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The steps the third-party login tests share: an inited SDK, a login from the home screen or the account menu. */
public final class ThirdLogin {

    private ThirdLogin() {
    }

    /** The app started, nobody signed in at any provider, SdkInit done. */
    public static Host initedHost() throws Exception {
        Host host = Host.launch();
        // Clears every provider sign-in so the run starts signed out everywhere.
        SignIn.clear();
        host.run("SdkInit");
        // SetEnv release comes after SdkInit. The wait covers the init result.
        host.run("callExtendMethod SetEnv release");
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkInitResult") != null, 10));
        return host;
    }

    /** SdkLogin opens the home screen; ticks the policy, presses the provider's button; answers the uid sent to Unity. */
    public static String loginOnHome(Host host, String button) throws Exception {
        return login(host, "SdkLogin", "click gf_home_txt_option", "click " + button);
    }

    /** SdkLogin opens the account menu showing the saved account; enter; answers the uid sent to Unity. */
    public static String enterFromMenu(Host host, String name) throws Exception {
        host.run("SdkLogin");
        // The menu shows a provider account as "ID:" plus its name.
        assertEquals("ID:" + name, ((TextView) host.view("gf_accountmenu_txt_account")).getText().toString());
        return login(host, "click gf_accountmenu_btn_enter");
    }

    /** The uid of the server's account for the provider's id (third_name as the SDK sends it). */
    public static String serverUid(String thirdName, String id) {
        // The server keys provider accounts as "third|<third_name>|<id>".
        return GameServer.start().store.account("third|" + thirdName + "|" + id, false).uid;
    }

    private static String login(Host host, String... lines) throws Exception {
        // Counts results before running the steps, so an earlier login's result does not end the
        // wait.
        long before = loginResults(host);
        for (String line : lines) {
            host.run(line);
        }
        assertTrue(host.waitFor(() -> loginResults(host) > before, 10));
        // Only a new result ends the wait, and the last one must carry code 0.
        JSONObject result = new JSONObject(host.lastMessage("OnSdkLoginResult"));
        assertEquals(0, result.getInt("code"));
        return new JSONObject(result.getString("data")).getString("uid");
    }

    private static long loginResults(Host host) {
        // The trailing space keeps out methods whose names only begin with OnSdkLoginResult.
        return host.messages().stream().filter(m -> m.startsWith("CallbackObject.OnSdkLoginResult ")).count();
    }
}
