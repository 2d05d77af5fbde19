/*
 * Checks the push token. The token the bridge returns for the install is handed to Adjust when the
 * token-refresh service runs, and the next enterGame report sends it to the server as the device
 * id.
 */
package com.gf.sdk.third.fcm;

import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Test
    public void theInstallsPushTokenGoesToAdjustAndIntoThePushReport() throws Exception {
        Host host = Host.launch();
        GameServer server = GameServer.start();
        // The bridge is asked directly for the token, with no SDK init or login first.
        String token = host.bridge().callExtendMethodReturnString("PushToken", null);
        assertFalse(TextUtils.isEmpty(token));

        // Creating the service and sending it a start command runs its handling of a refreshed
        // token.
        Robolectric.buildService(FcmIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertTrue(Adjust.calls.contains("setPushToken " + token));

        // A type 1 role report is what triggers the push report.
        host.run("SubmitPlayerInfo u1 r1 Hero 3 0 100 s1 Server1 \"\" \"\" 1 1 1 1");
        assertTrue(host.waitFor(() -> !server.requests("/push/report").isEmpty(), 10));
        // The server receives the token under the key "deviceid".
        assertEquals(token, server.requests("/push/report").get(0).get("deviceid"));
    }
}
