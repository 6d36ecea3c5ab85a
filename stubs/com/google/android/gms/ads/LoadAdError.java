/*
 * Stand-in for Google Mobile Ads' LoadAdError (the ads SDK can't be had here): why a load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
