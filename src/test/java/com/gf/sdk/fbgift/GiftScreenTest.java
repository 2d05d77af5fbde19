/*
 * Opens the gift screen and walks through its three pages. Each page's data must come from the
 * matching server request: the like page's direction text, the share gift label, and the invite
 * counter with its tier list.
 */
package com.gf.sdk.fbgift;

import android.widget.ListView;

import com.gf.sdk.fbgift.activity.ActionDirectionActivity;
import com.sssoul.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftScreenTest {
    @Test
    public void opensOnTheLikePageAndEachPageShowsTheServersData() throws Exception {
        Host host = GiftFlow.openGift();
        GameServer server = GameServer.start();
        // Opening the screen fetches all three pages' data at once, one request each.
        assertEquals(1, server.requests("/game/like").size());
        assertEquals(1, server.requests("/game/share").size());
        assertEquals(1, server.requests("/game/invite").size());

        // The direction page opens in its own activity and is closed with Cancel before moving on.
        host.run("click img_activite_direction");
        assertTrue(host.top() instanceof ActionDirectionActivity);
        assertEquals("Like our fan page\nOpen the page and press Like.", GiftFlow.text(host, "tv_direction"));
        host.run("click btn_cancel");

        host.run("click btn_share");
        assertEquals("Share and get a gift", GiftFlow.text(host, "img_gift_has_sended"));

        host.run("click btn_invite");
        // The counter text loads asynchronously, so it is polled; 0 of 5 means no friends invited
        // yet.
        assertTrue(host.waitFor(() -> GiftFlow.text(host, "tv_invite_friends").equals("Invite(0/5)friends"), 10));
        // The invite list holds two rows, as the server's data gives them.
        assertEquals(2, ((ListView) host.view("invite_listview")).getCount());
    }
}
