/*
 * The SDK's log lines: each call hands its tag and message to android.util.Log; the calls without
 * a tag use the SDK's own tag.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

public class R2Logger {
    private static final String TAG = "r2_sdk";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
