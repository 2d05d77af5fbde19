/*
 * Checks the Help link on the home screen, first with a mail app installed and then without one.
 */
package com.gf.sdk;

import com.sssoul.start.Host;
import com.sssoul.start.Printed;
import com.sssoul.start.UtilsActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GFHelpMailTest {
    /** Help writes to the config's support address in the mail app; with no mail app a snackbar says so. */
    @Test
    public void helpMailsSupportOrSaysNoMailAppIsThere() throws Exception {
        Host host = GFFlows.init();
        host.run("SdkLogin");
        // Printed.during collects the output printed while the click runs, which is where the
        // outgoing mail intent shows up.
        String printed = Printed.during(() -> host.run("click gf_home_txt_help"));
        // The printed output itself is the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(printed, printed.contains("Mail <- to " + GameServer.start().config.supportEmail + "\n"));

        // Once the mail activity is removed from the package manager, no app is left to take the
        // intent, and the snackbar path runs.
        shadowOf(host.application().getPackageManager()).removeActivity(UtilsActions.MAIL);
        host.run("click gf_home_txt_help");
        assertEquals(host.application().getString(com.sssoul.android.R.string.gf_toast_email_not_available), GFFlows.awaitSnackbar(host));
    }
}
