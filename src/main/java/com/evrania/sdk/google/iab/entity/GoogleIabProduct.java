/*
 * A product as the store lists it.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * Every field is final and set only by the constructor, so a product cannot change after the
 * store's listing is turned into one.
 */
public class GoogleIabProduct {
    private final String sku;
    private final String title;
    private final String description;
    /**
     * The price is kept as the text the constructor received, not as a number, so a caller that
     * compares or adds prices must parse it itself; the currency code is held apart in
     * priceCurrencyCode.
     */
    private final String price;
    private final String priceCurrencyCode;

    public GoogleIabProduct(String sku, String title, String description, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
