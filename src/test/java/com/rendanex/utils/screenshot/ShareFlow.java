/*
 * Shared steps for the screenshot share tests: inGame takes a launched host through init, guest
 * quick-start login and role submission, screenshot writes a PNG and hands its path to the host,
 * and barShows tells whether the share bar is on screen. inGame takes an existing host so a test
 * can change the device or the server config before login, as LineNotInstalledTest and
 * ShareOffTest do.
 */
package com.rendanex.utils.screenshot;

import android.graphics.Bitmap;

import com.sssoul.start.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertTrue;

/** The steps the screenshot share tests share: a game inited, logged in as a guest and in game. */
final class ShareFlow {
    private ShareFlow() {
    }

    /**
     * The same steps as PayFlow.inGame; each wait fails the test after 10 seconds.
     */
    static Host inGame(Host host) throws Exception {
        host.run("SdkInit");
        host.run("callExtendMethod SetEnv test");
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkInitResult") != null, 10));
        host.run("SdkLogin");
        host.run("click gf_home_txt_option");
        host.run("click gf_home_btn_quick_start");
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkLoginResult") != null, 10));
        host.run("SubmitPlayerInfo u1 r1 Hero 3 0 100 s1 Server1 \"\" \"\" 1 1 1 1");
        return host;
    }

    /** The system takes a 320x180 screenshot. */
    static void screenshot(Host host) throws Exception {
        // A new temp file each call, so every screenshot has its own path.
        File png = File.createTempFile("shot", ".png");
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        // The image is one solid colour; only its 320x180 size is checked by the share tests.
        bitmap.eraseColor(0xFF2878C8);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The host's screenshot command gets the absolute path, as if the system had just saved
        // this file.
        host.run("screenshot " + png.getAbsolutePath());
    }

    /**
     * The bar counts as shown when host.view finds it; an IllegalArgumentException from the lookup
     * is taken as absent.
     */
    static boolean barShows(Host host) {
        try {
            host.view("hrg_shareview_bar");
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
