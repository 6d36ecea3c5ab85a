/*
 * Stand-in for Google Mobile Ads' MobileAds (the ads SDK can't be had here): initialize reports
 * completion on the main looper; the status names the adapters ready, here only AdMob's.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static InitializationStatus status;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            status = new InitializationStatus(AdMobAdapter.class.getName());
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    /** null until initialize has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
