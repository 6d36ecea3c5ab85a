/*
 * Stand-in for Google Mobile Ads' RewardedAd (the ads SDK and its ad network can't be had here).
 * load answers on the main looper: Google's test ad units load, a placeholder or malformed id is
 * an invalid request, any other unit gets no fill (there is no ad network here). Each load and
 * show is logged under the tag "Ads" with the request's network extras. show reports the paid
 * event (an estimate derived from the ad unit id) when a listener is set, earns the reward, then
 * dismisses; an ad that was shown once fails to show again.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static final String TAG = "Ads";
    private static final String TEST_UNITS = "ca-app-pub-3940256099942544/";

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Invalid request: malformed ad unit id " + adUnitId));
            } else if (!adUnitId.startsWith(TEST_UNITS)) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId + ": only test ads are served here"));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(AdMobAdapter.class.getName());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            Log.i(TAG, "show " + adUnitId + " refused: already shown");
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            }
            return;
        }
        shown = true;
        Log.i(TAG, "show " + adUnitId);
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(1, "USD", 1000 + Math.floorMod(adUnitId.hashCode(), 9000)));
        }
        rewardListener.onUserEarnedReward(new RewardItem());
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
