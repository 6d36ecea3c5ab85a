/*
 * Identifies this device by its Android ID, for the game (getAndroidId) and for the customer
 * support profile (getDeviceid). A device without one gives "".
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceid(Context context) {
        return getAndroidId(context);
    }
}
