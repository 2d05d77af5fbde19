package com.gf.sdk.third.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the purchase data JSON (INAPP_PURCHASE_DATA)
 * and its signature, with the item type ("inapp" or "subs") it was bought or queried as.
 */
public class Purchase {
    private String mItemType;
    private String mOriginalJson;
    private String mSignature;
    private String mOrderId;
    private String mSku;
    private String mToken;

    Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // The raw JSON and its signature are kept exactly as received; the fields below are only
        // read out of it.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Data that is not a JSON object throws JSONException; a missing field gives "" from
        // optString, so order id, sku and token are never null.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
