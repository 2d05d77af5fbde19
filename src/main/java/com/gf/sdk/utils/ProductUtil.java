/*
 * Process-wide singleton holding a map from product id to product, supplied by a caller through
 * setProductMap. Lookups and logging read that map and treat null and empty alike.
 */
package com.gf.sdk.utils;

import com.gf.sdk.bean.GFProduct;

import java.util.Map;

public class ProductUtil {

    private static final String TAG = "ProductUtil";
    private Map<String, GFProduct> productMap;
   

    private static volatile ProductUtil _instance;

    private ProductUtil() {
    }

    public static ProductUtil getInstance() {
        if (_instance == null) {
            synchronized (ProductUtil.class) {
                if (_instance == null) {
                    _instance = new ProductUtil();
                }
            }
        }
        return _instance;
    }

    public boolean isExist() {
        return !(productMap == null || productMap.isEmpty());
    }

    public void setProductMap(Map<String, GFProduct> productMap) {
        // Keeps the caller's map object itself, so any later changes the caller makes to it are
        // seen here.
        this.productMap = productMap;
    }

    public GFProduct getProduct(String productId) {
        // The result is null both when the map is empty, which is logged, and when the id is
        // absent, which is not.
        if (productMap != null && productMap.size() != 0) {
            GFProduct product = productMap.get(productId);
            return product;
        } else {
            Logger.error(TAG, "ProductMap is empty!");
            return null;
        }
    }

    public void description() {
        if (productMap != null && productMap.size() != 0) {
            for (Map.Entry<String, GFProduct> entry : productMap.entrySet()) {
                GFProduct product = entry.getValue();
                // Goes through Logger.debug, so nothing appears unless the manifest debug flag is
                // on.
                Logger.debug(TAG, product.toString());
            }
        } else {
            Logger.error(TAG, "ProductMap is empty");
        }
    }
}
