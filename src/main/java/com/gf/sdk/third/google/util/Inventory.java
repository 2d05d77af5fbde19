package com.gf.sdk.third.google.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned purchases and the product listings, each by sku.
 */
public class Inventory {
    /**
     * Both maps are keyed by sku, so adding a second entry for the same sku replaces the first.
     */
    private Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** The listing of a sku, or null when it was not queried or not found. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Returns a new list, so callers can change it without changing this inventory.
        return new ArrayList<>(mPurchaseMap.values());
    }

    /** The skus of the owned purchases of one item type. */
    List<String> getOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : mPurchaseMap.values()) {
            // Item types match by exact string, e.g. "inapp" or "subs"; a different spelling or
            // case is not counted.
            if (purchase.getItemType().equals(itemType)) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }
}
