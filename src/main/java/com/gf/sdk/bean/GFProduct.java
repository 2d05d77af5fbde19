/*
 * One product listing filled by Gson, with each field mapped from the snake_case key in its
 * annotation; it offers only getters, and toString prints all four fields for logging.
 */
package com.gf.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class GFProduct {

    //商品Id，即Google Play商品Id
    @SerializedName("product_id")
    private String productId;

    //商品名称
    @SerializedName("product_name")
    private String productName;

    //货币代码
    @SerializedName("currency")
    private String currency;

    //商品价格
    @SerializedName("product_price")
    private float productPrice;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * A body without product_price leaves this at 0.
     */
    public float getProductPrice() {
        return productPrice;
    }

    @Override
    public String toString() {
        return "productId = " + productId + ", productName = " + productName + ", currency = " + currency + ", productPrice = " + productPrice;
    }
}
