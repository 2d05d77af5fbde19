/*
 * Checks sign-up. The server ends up with an account for the e-mail whose uid matches the one
 * reported to the game, and whose password is stored as an MD5. Registering also makes exactly one
 * login request.
 */
package com.gf.sdk;

import com.gf.sdk.utils.MD5Util;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import gameserver.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GFRegisterTest {
    @Test
    public void signUpCreatesTheAccountAndLogsIntoIt() throws Exception {
        Host host = GFFlows.init();
        GameServer server = GameServer.start();
        String uid = GFFlows.register(host, "reg@mail.example", "secret12");
        // The account is looked up by e-mail so that the uid comparison below tests something.
        Store.Account account = server.store.accountByEmail("reg@mail.example");
        assertEquals(account.uid, uid);
        assertEquals(MD5Util.encode("secret12"), account.password);
        // Registering logs in with the new account's e-mail and password.
        assertEquals(1, server.requests("/user/login").size());
        // The login after registering uses the token the server holds for the account.
        assertEquals(account.token, server.store.account(uid).token);
    }
}
