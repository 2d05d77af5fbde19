package com.gf.sdk;

import android.view.View;
import android.widget.TextView;

import com.sssoul.start.Host;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The steps the GF account tests share: init, the logins, the float ball's menu. */
final class GFFlows {
    private GFFlows() {
    }

    /** Launches the game and inits the SDK as the game does: SdkInit, then SetEnv. */
    static Host init() throws Exception {
        Host host = Host.launch();
        // SdkInit comes before SetEnv. The init result arrives only once SetEnv has run.
        host.run("SdkInit");
        host.run("callExtendMethod SetEnv test");
        // waitFor answers false when the limit runs out, which fails the test here.
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkInitResult") != null, 20));
        assertEquals(0, new JSONObject(host.lastMessage("OnSdkInitResult")).getInt("code"));
        return host;
    }

    /** Home screen: ticks the policy and plays as guest; answers the uid Unity was given. */
    static String guestLogin(Host host) throws Exception {
        host.run("SdkLogin");
        // The policy tick has to come first. Without it, quick start only shows a toast.
        host.run("click gf_home_txt_option");
        host.run("click gf_home_btn_quick_start");
        // 1 because this is the first login result of the run.
        return awaitLogin(host, 1);
    }

    /** Home, login screen, its sign-up link, the register screen; answers the uid logged in. */
    static String register(Host host, String email, String pwd) throws Exception {
        host.run("SdkLogin");
        host.run("click gf_home_txt_option");
        host.run("click gf_home_btn_login_signup");
        host.run("click hrg_login_txt_signup");
        host.run("type hrg_signup_edt_email " + email);
        host.run("type hrg_signup_edt_pwd " + pwd);
        host.run("type hrg_signup_edt_confirm_pwd " + pwd);
        host.run("click hrg_signup_btn_signup");
        // Registering logs straight in, so its result is the first one of the run.
        return awaitLogin(host, 1);
    }

    /** Logs out, then reaches the login screen: account menu, switch account, home. */
    static void toLoginScreen(Host host) throws Exception {
        host.run("SdkLogout");
        host.run("SdkLogin");
        host.run("click gf_accountmenu_btn_change");
        host.run("click gf_home_btn_login_signup");
    }

    /**
     * Types the e-mail and password and submits them. It does not wait, so the caller checks the
     * login result or the snackbar.
     */
    static void emailLogin(Host host, String email, String pwd) throws Exception {
        host.run("type hrg_login_edt_email " + email);
        host.run("type hrg_login_edt_pwd " + pwd);
        host.run("click hrg_login_btn_login");
    }

    /** Waits for the n-th OnSdkLoginResult; answers its uid. */
    static String awaitLogin(Host host, int n) throws Exception {
        // Counts results rather than reading the last one, so a result from an earlier login does
        // not end the wait.
        assertTrue(host.waitFor(() -> count(host, "OnSdkLoginResult") >= n, 20));
        JSONObject result = new JSONObject(host.lastMessage("OnSdkLoginResult"));
        assertEquals(0, result.getInt("code"));
        // data is a JSON string inside the result, so it is parsed a second time to reach uid.
        return new JSONObject(result.getString("data")).getString("uid");
    }

    /**
     * Counts messages that start with "CallbackObject.<method> ". The trailing space keeps out
     * names that only begin with method.
     */
    static int count(Host host, String method) {
        int n = 0;
        for (String m : host.messages()) {
            if (m.startsWith("CallbackObject." + method + " ")) n++;
        }
        return n;
    }

    /** The shown view with that id name, or null. */
    static View find(Host host, String idName) {
        // host.view throws IllegalArgumentException when no shown view has the id. That case
        // becomes null.
        try {
            return host.view(idName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Waits for a snackbar; answers its text, or null when none came. */
    static String awaitSnackbar(Host host) {
        // The wait's result is ignored, so a missing snackbar gives null rather than a failure.
        host.waitFor(() -> find(host, "snackbar_text") != null, 10);
        View snack = find(host, "snackbar_text");
        return snack == null ? null : ((TextView) snack).getText().toString();
    }

    /** Taps the float ball (docked left) until its menu shows, then the menu's item. */
    static void floatMenu(Host host, String item) throws Exception {
        openFloatMenu(host, item);
        // item becomes the id suffix, e.g. "website" gives ll_floatcircle_rightwebsite.
        host.run("click ll_floatcircle_right" + item);
    }

    /** Taps the float ball (docked left) until its menu shows that item. */
    static void openFloatMenu(Host host, String item) {
        // Taps at most three times, half a second apart, and stops once the item shows. If it
        // never shows, the caller's next step fails.
        for (int i = 0; i < 3 && find(host, "ll_floatcircle_right" + item) == null; i++) {
            host.click(host.view("icon"));
            host.waitSeconds(0.5);
        }
    }
}
