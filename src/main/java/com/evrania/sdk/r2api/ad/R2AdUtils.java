/*
 * Time helpers for the ad images: the current time in seconds, and the time (in seconds) an image
 * was last shown, read from the SDK's ad preferences by image name; 0 when it never was.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;

public class R2AdUtils {
    static final String PREFS_NAME = "r2_sdk_ad";
    static final String KEY_LAST_SHOWN = "ad_image_last_shown_";

    public static long getNowTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getLatestTimestampForShowingAdImage(Context context, String imageName) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_LAST_SHOWN + imageName, 0);
    }
}
