/*
 * The SDK's values kept in its own SharedPreferences file: the event-product JSON that the
 * payment tracking reads, and the Google account names by account id. Missing values read as "".
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private static final String PREFS_NAME = "r2_sdk_prefs";
    private static final String KEY_EVENT_PRODUCT = "event_product";
    private static final String KEY_GOOGLE_ACCOUNT_NAME = "google_account_name_";

    public static String getEventProduct(Context context) {
        return getString(context, KEY_EVENT_PRODUCT);
    }

    public static void setEventProduct(Context context, String json) {
        putString(context, KEY_EVENT_PRODUCT, json);
    }

    public static String getGoogleAccountIdNameMapping(Context context, String googleUid) {
        return getString(context, KEY_GOOGLE_ACCOUNT_NAME + googleUid);
    }

    public static void setGoogleAccountIdNameMapping(Context context, String googleUid, String name) {
        putString(context, KEY_GOOGLE_ACCOUNT_NAME + googleUid, name);
    }

    static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
