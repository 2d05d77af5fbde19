/*
 * startSetup binds the billing service, and the connection callback stores it in mService only if
 * the support check passes. Every later call copies mService into a local and reports "not
 * connected" when it is null. The async operations claim one flag under mAsyncLock with
 * flagStartAsync and release it with flagEndAsync. A purchase is the one operation that spans two
 * calls: launchPurchaseFlow stores the request code, item type and listener, and
 * handleActivityResult reads and clears them. Every outcome reaches its listener through deliver.
 */
package com.gf.sdk.third.google.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.gf.sdk.utils.Logger;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (billing API version 3): binds it and checks
 * that billing is supported, queries the owned purchases and the product listings, opens the
 * purchase screen and reads its result, and consumes purchases. Listeners are called on the main
 * thread, and one asynchronous operation runs at a time (a purchase lasts until its activity
 * result). Without a public key (null or empty) purchase signatures are not checked here: the
 * game's server verifies them.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";
    /**
     * Passed as the API version to every service call, so all requests use the same billing
     * protocol.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    // The billing service answers at most 20 skus per details request
    private static final int SKU_DETAILS_BATCH = 20;

    // Response codes of the billing service
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    // Failures found by the helper itself
    private static final int ERROR_REMOTE = -1;
    private static final int ERROR_BAD_RESPONSE = -2;
    private static final int ERROR_VERIFICATION = -3;
    private static final int ERROR_SEND_INTENT = -4;
    private static final int ERROR_NOT_CONNECTED = -5;
    private static final int ERROR_SUBS_NOT_SUPPORTED = -6;
    private static final int ERROR_INVALID_CONSUMPTION = -7;
    private static final int ERROR_REPLACE_NOT_SUPPORTED = -8;
    private static final int ERROR_UNKNOWN_RESULT = -9;

    private final Context mContext;
    private final String mPublicKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared by unbind and onServiceDisconnected. Callers read it once into a local, so a clear
     * during a call does not null the service that call is using.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set by checkBillingSupported. It decides whether inventory queries include subscriptions and
     * whether a subscription purchase may start.
     */
    private boolean mSubscriptionsSupported;

    /**
     * Guards mAsyncInProgress, mAsyncOperation and mDisposeAfterAsync, which worker threads and
     * the main thread both touch.
     */
    private final Object mAsyncLock = new Object();
    private boolean mAsyncInProgress;
    /**
     * Names the running operation in the IabAsyncInProgressException message, and is empty when
     * none is running.
     */
    private String mAsyncOperation = "";
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes once and
     * resets it.
     */
    private boolean mDisposeAfterAsync;

    // The purchase in progress, finished by handleActivityResult
    private int mRequestCode;
    /**
     * Holds the item type the purchase was launched with, because the result intent does not carry
     * it and Purchase needs it.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * @param base64PublicKey the app's licence key from the Play Console, or null to leave the
     *                        signature check to the server
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the helper from holding an activity, and bindService and
        // unbindService must both use this same context.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    /**
     * Binds the billing service and checks that it supports in-app items (and whether it supports
     * subscriptions). The listener hears the outcome.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Logger.debug(TAG, "Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                // ServiceConnection callbacks arrive on the main thread, so the support check's
                // binder calls run there, and deliver then calls the listener at once.
                final IabResult result = checkBillingSupported(service);
                if (result.isSuccess()) {
                    mService = service;
                } else {
                    // On failure, the binding is released and mService stays null, so later calls
                    // report "not connected" instead of using a service that failed the check.
                    unbind();
                }
                Logger.debug(TAG, "Setup finished: " + result.getMessage());
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIabSetupFinished(result);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug(TAG, "Billing service disconnected.");
                // mServiceConn is kept, so the binding stays registered. If the system restarts
                // the service, onServiceConnected runs again, repeats the check and calls the
                // setup listener a second time.
                mService = null;
            }
        };

        // setPackage makes the intent explicit, which newer Android versions require for
        // bindService, and limits the match to the Play Store package.
        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        boolean bound;
        try {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.error(TAG, "Binding the billing service refused: " + e);
            bound = false;
        }
        if (!bound) {
            // unbind is called even though binding failed; its IllegalArgumentException catch
            // covers a connection that never registered, and it also clears mServiceConn.
            unbind();
            final IabResult result = new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device");
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(result);
                }
            });
        }
    }

    /** Queries the owned purchases of both item types, without product listings. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries the owned purchases of both item types and, when querySkuDetails is set, the
     * listings of the owned skus and of the further skus given (either list may be null).
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final IInAppBillingService service = mService;
        // The not-connected path returns before flagStartAsync, so it never throws
        // IabAsyncInProgressException, even while another operation runs.
        if (service == null) {
            final IabResult result = notConnected();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(result, null);
                }
            });
            return;
        }
        // This throws before the thread starts, so a rejected call leaves no thread running and
        // changes no state.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory is filled only on the worker thread and reaches the listener only
                // through deliver. On failure the listener gets null, even if some purchases were
                // already added.
                final Inventory inventory = new Inventory();
                final IabResult result = queryInventory(service, inventory, querySkuDetails, moreItemSkus, moreSubsSkus);
                // The flag is released before delivery, so the listener may start another
                // operation inside its own callback.
                flagEndAsync();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * Opens the Play purchase screen for the sku from act with the request code. The outcome
     * comes through handleActivityResult, which the activity must pass its results to. Replacing
     * old subscription skus is not supported: oldSkus must be null or empty.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, final OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        IabResult failure = null;
        IInAppBillingService service = mService;
        if (service == null) {
            failure = notConnected();
        } else if (oldSkus != null && !oldSkus.isEmpty()) {
            failure = new IabResult(ERROR_REPLACE_NOT_SUPPORTED, "Replacing skus is not supported");
        } else if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            failure = new IabResult(ERROR_SUBS_NOT_SUPPORTED, "Subscriptions are not available");
        }
        if (failure == null) {
            flagStartAsync("launchPurchaseFlow");
            try {
                Logger.debug(TAG, "Constructing buy intent for " + sku + ", item type: " + itemType);
                // getBuyIntent is a blocking binder call on the caller's thread.
                Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
                int response = getResponseCode(buyIntentBundle);
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (response != RESPONSE_OK) {
                    failure = new IabResult(response, "Unable to buy item " + sku);
                } else if (pendingIntent == null) {
                    failure = new IabResult(ERROR_BAD_RESPONSE, "No buy intent for " + sku);
                } else {
                    // The purchase state is stored before the screen opens, so
                    // handleActivityResult can match the result. The return keeps the async flag
                    // claimed until that result arrives.
                    mRequestCode = requestCode;
                    mPurchasingItemType = itemType;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                failure = new IabResult(ERROR_SEND_INTENT, "Failed to send intent: " + e);
            } catch (RemoteException e) {
                failure = new IabResult(ERROR_REMOTE, "Remote exception while starting purchase flow");
            }
            // Reached only after flagStartAsync on a failed attempt, so the claim and the listener
            // are released before the failure is reported.
            mPurchaseListener = null;
            flagEndAsync();
        }
        // failure is non-null here, because either a pre-check set it or a branch of the try block
        // did.
        Logger.error(TAG, "Purchase flow failed: " + failure.getMessage());
        final IabResult result = failure;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    /**
     * Takes the purchase screen's result. Returns false when it is not the result of the purchase
     * in progress; otherwise the purchase listener hears the outcome, with the purchase when it
     * was paid.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // mRequestCode starts at 0, but mPurchaseListener is null until a purchase launches, so a
        // stray result with code 0 returns false. Because the listener is cleared below, a second
        // result for the same purchase is also refused.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String itemType = mPurchasingItemType;
        mPurchaseListener = null;
        // State is cleared before the result is built, so a listener that starts another purchase
        // is not blocked by this one.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with no intent, or with extras that lack a numeric RESPONSE_CODE,
            // becomes ERROR_BAD_RESPONSE.
            int response = data == null ? ERROR_BAD_RESPONSE : getResponseCode(data.getExtras());
            String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != RESPONSE_OK) {
                result = new IabResult(response, "Problem purchasing item");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(ERROR_BAD_RESPONSE, "Purchase data or signature missing");
            } else if (!verify(purchaseData, signature)) {
                result = new IabResult(ERROR_VERIFICATION, "Signature verification failed");
            } else {
                try {
                    purchase = new Purchase(itemType, purchaseData, signature);
                    result = new IabResult(RESPONSE_OK, "Purchase successful");
                } catch (JSONException e) {
                    result = new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(RESPONSE_USER_CANCELED, "User canceled");
        } else {
            // Any resultCode other than OK or CANCELED, such as Activity.RESULT_FIRST_USER, lands
            // here.
            result = new IabResult(ERROR_UNKNOWN_RESULT, "Unknown purchase result code " + resultCode);
        }
        Logger.debug(TAG, "Purchase finished: " + result.getMessage());

        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
        // Returns true even on failure, because the result belonged to this helper's purchase and
        // has been handled.
        return true;
    }

    /** Consumes an in-app purchase, so that its sku can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        final IInAppBillingService service = mService;
        if (service == null) {
            final IabResult result = notConnected();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
            return;
        }
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The item-type and token checks in consume run here on the worker thread, so even
                // a request consume will refuse first claims the async flag.
                final IabResult result = consume(service, purchase);
                flagEndAsync();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /** Unbinds the billing service now, or when the operation in progress has finished. */
    public void disposeWhenFinished() {
        // Only the check and the deferral are under the lock; dispose runs outside it.
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                Logger.debug(TAG, "Will dispose after " + mAsyncOperation + " finishes.");
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    private void dispose() {
        Logger.debug(TAG, "Disposing.");
        unbind();
        // Clearing the listener makes a late purchase result return false from
        // handleActivityResult.
        mPurchaseListener = null;
    }

    private void unbind() {
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "Billing service was not bound: " + e);
            }
            mServiceConn = null;
        }
        // Cleared even when no connection was held, so after unbind every operation reports "not
        // connected".
        mService = null;
    }

    private IabResult checkBillingSupported(IInAppBillingService service) {
        if (service == null) {
            return new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device");
        }
        try {
            String packageName = mContext.getPackageName();
            // In-app support is required. Subscription support is only recorded, so a device
            // without it still finishes setup.
            int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "In-app billing version 3 not supported for " + packageName);
            }
            mSubscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == RESPONSE_OK;
            return new IabResult(RESPONSE_OK, "Setup successful");
        } catch (RemoteException e) {
            return new IabResult(ERROR_REMOTE, "Remote exception during setup");
        }
    }

    private IabResult queryInventory(IInAppBillingService service, Inventory inventory, boolean querySkuDetails,
                                     List<String> moreItemSkus, List<String> moreSubsSkus) {
        try {
            // The steps run in order: in-app purchases, in-app details, subscription purchases,
            // then subscription details. The first failing step stops the rest, and whatever
            // earlier steps added stays in the inventory.
            int response = queryPurchases(service, inventory, ITEM_TYPE_INAPP);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Error querying owned items");
            }
            if (querySkuDetails) {
                response = querySkuDetails(service, inventory, ITEM_TYPE_INAPP, moreItemSkus);
                if (response != RESPONSE_OK) {
                    return new IabResult(response, "Error querying item details");
                }
            }
            if (mSubscriptionsSupported) {
                response = queryPurchases(service, inventory, ITEM_TYPE_SUBS);
                if (response != RESPONSE_OK) {
                    return new IabResult(response, "Error querying owned subscriptions");
                }
                if (querySkuDetails) {
                    response = querySkuDetails(service, inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                    if (response != RESPONSE_OK) {
                        return new IabResult(response, "Error querying subscription details");
                    }
                }
            }
            return new IabResult(RESPONSE_OK, "Inventory refresh successful");
        } catch (RemoteException e) {
            return new IabResult(ERROR_REMOTE, "Remote exception while refreshing inventory");
        } catch (JSONException e) {
            return new IabResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
        }
    }

    /** Adds the owned purchases of one item type, page by page; answers the response code. */
    private int queryPurchases(IInAppBillingService service, Inventory inventory, String itemType)
            throws RemoteException, JSONException {
        // The first request sends a null token; each later page sends the token from the previous
        // answer, until an answer's token is null or empty.
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            int response = getResponseCode(owned);
            if (response != RESPONSE_OK) {
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists pair up by index, so missing lists or lists of unequal length end the
            // query. Purchases added from earlier pages remain.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return ERROR_BAD_RESPONSE;
            }
            for (int i = 0; i < dataList.size(); i++) {
                // An unverified purchase is logged and skipped, and the query goes on with the
                // remaining purchases.
                if (verify(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
                } else {
                    Logger.error(TAG, "Purchase signature verification failed, skipped: " + dataList.get(i));
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return RESPONSE_OK;
    }

    /** Adds the listings of the owned skus of one item type and of the further skus. */
    private int querySkuDetails(IInAppBillingService service, Inventory inventory, String itemType, List<String> moreSkus)
            throws RemoteException, JSONException {
        List<String> skus = inventory.getOwnedSkus(itemType);
        // Further skus are added to the list from getOwnedSkus only when absent, so each sku is
        // requested once.
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // For example, 45 skus give requests at from = 0, 20 and 40, of 20, 20 and 5 skus. An
        // empty list sends no request and returns RESPONSE_OK.
        for (int from = 0; from < skus.size(); from += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(from, Math.min(from + SKU_DETAILS_BATCH, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
            int response = getResponseCode(details);
            if (response != RESPONSE_OK) {
                return response;
            }
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                return ERROR_BAD_RESPONSE;
            }
            for (String json : detailsList) {
                // A bad details entry throws JSONException, which queryInventory turns into
                // ERROR_BAD_RESPONSE.
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return RESPONSE_OK;
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        // Only in-app items can be consumed; a subscription purchase is refused without calling
        // the service.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(ERROR_INVALID_CONSUMPTION, "Items of type " + purchase.getItemType() + " can't be consumed");
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new IabResult(ERROR_BAD_RESPONSE, "Purchase of " + purchase.getSku() + " has no token");
        }
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
            }
            return new IabResult(RESPONSE_OK, "Consumed sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(ERROR_REMOTE, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    /** True when no public key is set, or the signature is the key's signature of the data. */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mPublicKey)) {
            return true;
        }
        try {
            // The key is decoded and parsed again on every call. A malformed key or Base64 text
            // throws, which the catch below turns into false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    /** The RESPONSE_CODE of a service answer (an int, or a long on some Play versions). */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // Number covers both Integer and Long, so a Long 0 gives RESPONSE_OK. A null bundle, a
        // missing code or a non-numeric value gives ERROR_BAD_RESPONSE.
        return code instanceof Number ? ((Number) code).intValue() : ERROR_BAD_RESPONSE;
    }

    private static IabResult notConnected() {
        return new IabResult(ERROR_NOT_CONNECTED, "Billing service is not connected");
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // The check and the claim happen under one lock, so two threads cannot both start an
        // operation.
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start " + operation + " because " + mAsyncOperation + " is in progress.");
            }
            mAsyncInProgress = true;
            mAsyncOperation = operation;
        }
    }

    private void flagEndAsync() {
        synchronized (mAsyncLock) {
            mAsyncInProgress = false;
            mAsyncOperation = "";
            // The deferred-dispose request is read and reset under the lock. dispose itself then
            // runs on the main thread, because this method is also called from worker threads.
            if (!mDisposeAfterAsync) {
                return;
            }
            mDisposeAfterAsync = false;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    /** Runs the call on the main thread: at once when already there, otherwise posted. */
    private void deliver(Runnable call) {
        // Comparing loopers tells whether the current thread is the main thread. Running inline
        // there keeps the order of calls made on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mMainHandler.post(call);
        }
    }
}
