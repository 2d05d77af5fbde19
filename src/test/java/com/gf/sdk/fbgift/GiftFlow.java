package com.gf.sdk.fbgift;

import android.widget.TextView;

import com.gf.sdk.fbgift.activity.GiftActivity;
import com.sssoul.start.Host;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;

/** The steps the gift tests share: init, guest login and opening the gift screen. */
class GiftFlow {
    /** The game started, the SDK inited and a guest logged in. */
    static Host guest() throws Exception {
        Host host = Host.launch();
        // SetEnv runs before SdkInit here. The wait ensures /info/index was fetched before init
        // starts.
        host.run("callExtendMethod SetEnv release");
        assertTrue(host.waitFor(() -> !GameServer.start().requests("/info/index").isEmpty(), 10));
        host.run("SdkInit");
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkInitResult") != null, 10));
        host.run("SdkLogin");
        host.run("click gf_home_txt_option");
        host.run("click gf_home_btn_quick_start");
        // Waits for any login result. Its code is not checked here.
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkLoginResult") != null, 10));
        return host;
    }

    /** callExtendMethod("Facebook") as the game calls it, until the gift screen shows its like page. */
    static Host openGift() throws Exception {
        Host host = guest();
        host.run("callExtendMethod Facebook \"\"");
        // The gift screen counts as open only once like_fans is shown.
        assertTrue(host.waitFor(() -> host.top() instanceof GiftActivity && onScreen(host, "like_fans"), 10));
        return host;
    }

    /**
     * host.view throws IllegalArgumentException for an id that is not shown, which becomes false.
     */
    static boolean onScreen(Host host, String idName) {
        try {
            host.view(idName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String text(Host host, String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    /** The logged-in guest's uid, as the gift screen sent it to the server. */
    static String uid() {
        // Takes the uid from the first /game/like request, so it fails if the gift screen sent
        // none.
        return GameServer.start().requests("/game/like").get(0).get("uid");
    }
}
