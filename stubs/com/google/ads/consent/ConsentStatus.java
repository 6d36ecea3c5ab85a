/*
 * Stand-in for Google's consent SDK ConsentStatus (the consent service can't be had here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
