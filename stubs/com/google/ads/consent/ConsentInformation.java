/*
 * Stand-in for Google's consent SDK ConsentInformation (the consent service can't be had here).
 * State lives in the app's SharedPreferences: the consent status starts UNKNOWN and keeps what
 * setConsentStatus stored. With no location service, the user's location is unknown, so it
 * counts as in the EEA or unknown (as the EEA debug geography says too). The update answers on the main looper.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    private static final String TAG = "Consent";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.google.ads.consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void addTestDevice(String deviceId) {
        Log.i(TAG, "test device " + deviceId);
    }

    public void setDebugGeography(DebugGeography geography) {
        Log.i(TAG, "debug geography " + geography);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("consent_status", status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher ids given");
            } else {
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name())));
            }
        });
    }
}
