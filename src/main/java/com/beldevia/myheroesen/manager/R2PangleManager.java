/*
 * Reports the revenue of the rewarded ads. Init keeps the activity for the static
 * bindPangleRevenueUpload, which R2AdmobManager calls for every loaded ad: it sets the ad's
 * paid-event listener, and each paid event is tracked through R2SDK as the custom event
 * "ad_revenue" with af_revenue (value in currency units), af_currency and ad_unit_id.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.track.TrackEvent;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class R2PangleManager extends BaseManager {
    /**
     * Set by Init and cleared by Release; the activity the paid events are tracked with.
     */
    private static Activity trackContext;

    public R2PangleManager(Activity ctx, ICallback callback) {
        super(ctx, callback);
    }

    @Override
    public void Init() {
        trackContext = context;
    }

    @Override
    public void Release() {
        trackContext = null;
    }

    public static void bindPangleRevenueUpload(RewardedAd ad) {
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // The value comes in micros of the currency: 12500 is 0.0125.
                String revenue = String.valueOf(adValue.getValueMicros() / 1000000.0);
                Log.i("R2_EN", "onPaidEvent=>" + ad.getAdUnitId() + " " + revenue + " " + adValue.getCurrencyCode());
                TrackEvent event = new TrackEvent("ad_revenue", "ad_revenue");
                event.addParam("af_revenue", revenue);
                event.addParam("af_currency", adValue.getCurrencyCode());
                event.addParam("ad_unit_id", ad.getAdUnitId());
                R2SDK.trackCustomEvent(trackContext, event);
            }
        });
    }
}
