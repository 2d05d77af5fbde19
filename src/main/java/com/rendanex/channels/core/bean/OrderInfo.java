/*
 * Holds one order's id, product, currency, count and prices as plain mutable fields. Only the
 * order id and product id have getters, so the other values are read back only through toString.
 */
package com.rendanex.channels.core.bean;

/**
 * An order that the game places through SdkOrderGoods, handed to the channel's pay.
 */
public class OrderInfo {
    private String orderId;
    private String productId;
    private int productIndex;
    private String productName;
    private String currency;
    private int count;
    /**
     * Stored as given. Nothing here derives it from count and unitPrice or checks the three
     * against each other.
     */
    private double totalPrice;
    private double unitPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductIndex(int productIndex) {
        this.productIndex = productIndex;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public String toString() {
        // Lists every field on one line, in declaration order.
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + ", productIndex=" + productIndex
                + ", productName=" + productName + ", currency=" + currency + ", count=" + count
                + ", totalPrice=" + totalPrice + ", unitPrice=" + unitPrice + "}";
    }
}
