/*
 * Shared steps for the Google purchase tests: goods edits the game's goods table before launch,
 * inGame launches the game and takes it through init, guest quick-start login and role submission,
 * and the other helpers read back what the game server stored and what the billing service still
 * holds. goods must run before inGame, and uid and serverOrders need the login inGame makes.
 * ownedSkus binds the billing service on each call and unbinds before it returns.
 */
package com.gf.sdk.third.google;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.gf.sdk.utils.AccountUtil;
import com.sssoul.start.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gameserver.GameServer;
import gameserver.Store;
import standin.billing.PlayBillingStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the purchase tests share: a game that is inited, logged in as a guest and in game. */
final class PayFlow {
    private PayFlow() {
    }

    /** Sets the game's goods table (manifest meta-data), before the game starts. */
    static void goods(String table) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.rendanex.channels.gameforce.goodsinfo", table);
    }

    /**
     * Runs the SDK calls in the game's order: init, switch to the test environment, wait for the
     * init result, start login, open the home options and choose quick start, wait for the login
     * result, then submit role r1 on server s1. Each wait fails the test after 10 seconds.
     */
    static Host inGame() throws Exception {
        Host host = Host.launch();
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

    /**
     * Only valid after login; a null current user would throw here.
     */
    static String uid() {
        return AccountUtil.getInstance().getCurrentUser().getUid();
    }

    /** The cp order ids of the player's orders at the server, newest first. */
    static List<String> serverOrders() {
        // Reads the server's store directly, keyed by the current uid, mapping each stored order
        // to its cp order id.
        return GameServer.start().store.orders(uid()).stream().map((Store.Order o) -> o.cpOrderId).toList();
    }

    /** The skus the app owns and has not consumed, as the device's billing service answers. */
    static List<String> ownedSkus(Host host) {
        // A one-element array lets the anonymous connection hand the bound service back to this
        // method.
        IInAppBillingService[] service = new IInAppBillingService[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = IInAppBillingService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(PlayBillingStandIn.ACTION_BIND).setPackage(PlayBillingStandIn.PACKAGE);
        host.application().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Lets the bind callback run; without it service[0] would still be null on the next line.
        host.settle();
        try {
            // Billing API version 3, type inapp and a null continuation token ask for the first
            // page of owned in-app items.
            return service[0].getPurchases(3, host.application().getPackageName(), "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        } catch (RemoteException e) {
            // The remote failure is wrapped unchecked, so the method declares no checked exception
            // and can be called inside the wait conditions.
            throw new IllegalStateException(e);
        } finally {
            // Unbinds in every case, so repeated calls from a polling wait do not leave
            // connections open.
            host.application().unbindService(connection);
        }
    }
}
