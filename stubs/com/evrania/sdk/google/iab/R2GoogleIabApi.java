/*
 * Stand-in for the SDK's Google Play billing plugin: Google Play's billing service is not
 * rebuilt. Products come from the small store list below (unknown ids are left out). A purchase
 * is not made, so it is reported through onError with the product and the reason; only code among
 * the tests may set purchases paid, and then onSuccess gets the order.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class R2GoogleIabApi {
    private static final String TAG = "r2_sdk_iab";
    // Play Billing response codes
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;

    /**
     * The stand-in store's products, by id.
     */
    public static final Map<String, GoogleIabProduct> PRODUCTS = new LinkedHashMap<>();

    static {
        add("gems_60", "60 Gems", "A small pouch of gems", "0.99");
        add("gems_330", "330 Gems", "A bag of gems", "4.99");
        add("gems_700", "700 Gems", "A chest of gems", "9.99");
    }

    private static void add(String sku, String title, String description, String price) {
        PRODUCTS.put(sku, new GoogleIabProduct(sku, title, description, price, "USD"));
    }

    /**
     * Never set here: only code among the tests sets it, and purchases are then paid, one unit each.
     */
    private static boolean paid;
    private static int orders;

    public static void getIabProducts(Activity activity, ArrayList<String> productIds,
            GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
        HashMap<String, GoogleIabProduct> found = new HashMap<>();
        for (String id : productIds) {
            if (PRODUCTS.containsKey(id)) {
                found.put(id, PRODUCTS.get(id));
            }
        }
        R2Logger.i(TAG, "getIabProducts " + productIds + " => " + found.keySet());
        callback.onSuccess(found);
    }

    public static void purchase(Activity activity, String productId, GoogleIabCallback<GoogleIabResult> callback) {
        if (!PRODUCTS.containsKey(productId)) {
            callback.onError(new GoogleIabError(ITEM_UNAVAILABLE, productId + ": no such product in the store"));
        } else if (!paid) {
            callback.onError(new GoogleIabError(BILLING_UNAVAILABLE, productId + ": not paid, billing is not available here"));
        } else {
            orders++;
            callback.onSuccess(new GoogleIabResult(productId, "GPA.stand-in." + orders, 1));
        }
    }
}
