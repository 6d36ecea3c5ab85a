/*
 * Stand-in for Vungle's mediation VungleConsent (the Vungle ad SDK can't be had here): remembers
 * the last consent and the message version it was given with.
 */
package com.vungle.mediation;

import android.util.Log;

import com.vungle.warren.Vungle;

public class VungleConsent {
    private static String messageVersion;

    public static void updateConsentStatus(Vungle.Consent consent, String consentMessageVersion) {
        Log.i("Vungle", "consent " + consent + " version " + consentMessageVersion);
        messageVersion = consentMessageVersion;
    }

    /** null until a consent was given. */
    public static String getCurrentVungleConsentMessageVersion() {
        return messageVersion;
    }
}
