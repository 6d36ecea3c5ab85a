/*
 * Stand-in for Google's consent SDK DebugGeography (the consent service can't be had here): where
 * a debug build pretends the user is.
 */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
