/*
 * Stand-in for Google Mobile Ads' InitializationStatus (the ads SDK can't be had here): the
 * adapters that are ready.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    private final String readyAdapters;

    public InitializationStatus(String readyAdapters) {
        this.readyAdapters = readyAdapters;
    }

    @Override
    public String toString() {
        return "ready: " + readyAdapters;
    }
}
