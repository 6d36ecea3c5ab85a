/*
 * Stand-in for Google's consent SDK ConsentInfoUpdateListener (the consent service can't be had
 * here).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
