/*
 * A purchase the store completed: the product, its order id and how many were bought.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabResult {
    private final String sku;
    private final String orderId;
    private final int quantity;

    public GoogleIabResult(String sku, String orderId, int quantity) {
        this.sku = sku;
        this.orderId = orderId;
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return "GoogleIabResult{sku=" + sku + ", orderId=" + orderId + ", quantity=" + quantity + "}";
    }
}
