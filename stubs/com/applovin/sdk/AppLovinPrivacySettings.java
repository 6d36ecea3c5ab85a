/*
 * Stand-in for AppLovin's AppLovinPrivacySettings (the AppLovin ad SDK can't be had here): keeps
 * the user's consent in the app's SharedPreferences.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "has user consent: " + hasUserConsent);
        context.getSharedPreferences("com.applovin.sdk", Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_consent", hasUserConsent).apply();
    }
}
