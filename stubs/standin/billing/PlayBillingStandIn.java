/*
 * Stand-in for the Play Store's in-app billing service (billing API version 3), which this build
 * cannot have. It keeps the owned purchases in memory and answers unpaid: a buy intent opens
 * PlayPurchaseActivity, which cancels, unless a test's own call (payNextPurchase) has marked that
 * sku paid. No product catalogue is kept, so sku details come back empty. The newest instance is
 * the device's service (start/com/sssoul/start/BillingActions.install registers it for the bind
 * intent under Robolectric).
 */
package standin.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Imitates the version-3 in-app billing service in memory: getBuyIntent hands out a one-shot
 * pending intent to PlayPurchaseActivity, whose call to buy completes only for a sku marked by
 * payNextPurchase and records an Owned entry that getPurchases lists and consumePurchase removes.
 * service() returns the most recently constructed instance, so one must be constructed before the
 * static test helpers or the purchase screen run, or they throw IllegalStateException.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    static final String EXTRA_PACKAGE = "standin.billing.PACKAGE";
    static final String EXTRA_SKU = "standin.billing.SKU";
    static final String EXTRA_TYPE = "standin.billing.TYPE";
    static final String EXTRA_PAYLOAD = "standin.billing.PAYLOAD";

    // Response codes of the billing API
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static PlayBillingStandIn current;

    private final Context context;
    /** Owned, unconsumed purchases by purchase token, oldest first. */
    private final Map<String, Owned> owned = new LinkedHashMap<>();
    /** Skus a test has marked paid: the next purchase of each completes. */
    private final Set<String> paid = new HashSet<>();
    private int buyCount;
    private int orderCount;

    public PlayBillingStandIn(Context context) {
        this.context = context.getApplicationContext();
        current = this;
    }

    /** Test only: the next purchase of this sku is paid instead of cancelled. */
    public static void payNextPurchase(String sku) {
        PlayBillingStandIn service = service();
        synchronized (service) {
            service.paid.add(sku);
        }
    }

    /** Test only: the app owns an unconsumed in-app purchase of this sku, bought earlier. */
    public static void own(String sku, String developerPayload) {
        PlayBillingStandIn service = service();
        synchronized (service) {
            service.addPurchase(service.context.getPackageName(), sku, "inapp", developerPayload);
        }
    }

    static PlayBillingStandIn service() {
        if (current == null) {
            throw new IllegalStateException("The Play billing stand-in is not installed");
        }
        return current;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && isType(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!isType(type)) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        for (Owned purchase : owned.values()) {
            if (purchase.packageName.equals(packageName) && purchase.sku.equals(sku)) {
                return response(RESULT_ITEM_ALREADY_OWNED);
            }
        }
        Intent intent = new Intent(context, PlayPurchaseActivity.class)
                .putExtra(EXTRA_PACKAGE, packageName)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_PAYLOAD, developerPayload);
        PendingIntent buyIntent = PendingIntent.getActivity(context, ++buyCount, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Bundle answer = response(RESULT_OK);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Owned purchase : owned.values()) {
            if (purchase.packageName.equals(packageName) && purchase.type.equals(type)) {
                skus.add(purchase.sku);
                data.add(purchase.data);
                signatures.add(purchase.signature);
            }
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Owned purchase = owned.get(purchaseToken);
        if (purchase == null || !purchase.packageName.equals(packageName)) {
            return RESULT_ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return RESULT_OK;
    }

    /**
     * The purchase screen's answer: a paid purchase (now owned) when a test marked the sku paid,
     * otherwise the user's cancel.
     */
    synchronized Intent buy(String packageName, String sku, String type, String developerPayload) {
        Intent result = new Intent();
        if (!paid.remove(sku)) {
            result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }
        Owned purchase = addPurchase(packageName, sku, type, developerPayload);
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", purchase.data);
        result.putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
        return result;
    }

    private Owned addPurchase(String packageName, String sku, String type, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", String.format(Locale.US, "GPA.0000-0000-0000-%05d", ++orderCount));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Owned purchase = new Owned(packageName, sku, type, json.toString());
        owned.put(token, purchase);
        return purchase;
    }

    private static boolean isType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** A stable signature of the data (no real key): base64 of its SHA-256. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Owned {
        final String packageName;
        final String sku;
        final String type;
        final String data;
        final String signature;

        Owned(String packageName, String sku, String type, String data) {
            this.packageName = packageName;
            this.sku = sku;
            this.type = type;
            this.data = data;
            this.signature = sign(data);
        }
    }
}
