package com.gf.sdk.third.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listing of one product as the billing service reports it (an entry of DETAILS_LIST).
 */
public class SkuDetails {
    private String mSku;

    SkuDetails(String jsonSkuDetails) throws JSONException {
        // A missing productId gives an empty sku, not null; text that is not a JSON object throws.
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
