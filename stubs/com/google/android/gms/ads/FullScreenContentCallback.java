/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (the ads SDK can't be had here): what
 * a shown ad reports; subclasses override what they need.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
