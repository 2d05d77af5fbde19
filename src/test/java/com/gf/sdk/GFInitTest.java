/*
 * Checks that SdkInit stays pending until SetEnv has fetched the server address. Only then is the
 * game config requested and the result sent to Unity. The support address from that config ends up
 * in the SDKConfig singleton.
 */
package com.gf.sdk;

import com.gf.sdk.bean.SDKConfig;
import com.sssoul.start.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFInitTest {
    @Test
    public void initWaitsForSetEnvThenLoadsTheConfig() throws Exception {
        // Host.launch only starts the game, so init runs here under test, unlike the GFFlows.init
        // used elsewhere.
        Host host = Host.launch();
        GameServer server = GameServer.start();
        host.run("SdkInit");
        // A one-second wait gives any early config request time to show before the next checks.
        host.waitSeconds(1);
        // The config waits for the server address that SetEnv fetches.
        assertNull(host.lastMessage("OnSdkInitResult"));
        assertTrue(server.requests("/game/config").isEmpty());

        host.run("callExtendMethod SetEnv test");
        assertTrue(host.waitFor(() -> host.lastMessage("OnSdkInitResult") != null, 20));
        assertEquals(0, new JSONObject(host.lastMessage("OnSdkInitResult")).getInt("code"));
        // The environment name given to SetEnv is sent as the "env" parameter of the first info
        // request.
        assertEquals("test", server.requests("/info/index").get(0).get("env"));
        assertEquals(1, server.requests("/game/config").size());
        // The server's support address travels through the config request into the SDK's cached
        // config.
        assertEquals(server.config.supportEmail, SDKConfig.getInstance().getConfig().getData().getSupport_email());
    }
}
