/*
 * Stand-in for Google Mobile Ads' AdRequest (the ads SDK can't be had here): carries the network
 * extras bundles, keyed by adapter class; toString lists them for the stand-in's load log.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    @Override
    public String toString() {
        return networkExtras.toString();
    }

    public static class Builder {
        private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), new Bundle(extras));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashMap<>(networkExtras));
        }
    }
}
