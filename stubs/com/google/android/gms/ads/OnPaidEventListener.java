/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener (the ads SDK can't be had here): told what
 * a shown ad earned.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
