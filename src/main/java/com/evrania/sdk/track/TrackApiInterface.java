/*
 * What the SDK asks of each tracker (AppsFlyer and the like): start, lifecycle and the game's events.
 */
package com.evrania.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;

import org.json.JSONObject;

/**
 * Every method except isAvailable and init takes a TrackEvent with the name, token and parameters
 * for that call. Only exit takes a callback, an R2Callback of String, so it is the one method that
 * can answer back.
 */
public interface TrackApiInterface {
    boolean isAvailable();

    /**
     * The tracker's settings arrive as a JSONObject at start. The other methods are given no
     * settings of their own.
     */
    void init(Context context, JSONObject jsonObject);

    void logout(Context context, TrackEvent trackEvent);

    /**
     * Takes an Activity rather than a Context, like onPause and onResume, so these three methods
     * are given the screen itself.
     */
    void exit(Activity context, TrackEvent trackEvent, R2Callback<String> r2Callback);

    void onPause(Activity context, TrackEvent trackEvent);

    void onResume(Activity context, TrackEvent trackEvent);

    void trackRegister(Context context, TrackEvent trackEvent);

    void trackLogin(Context context, TrackEvent trackEvent);

    void trackPurchase(Context context, TrackEvent trackEvent);

    void trackFirstCharge(Context context, TrackEvent trackEvent);

    void trackPay(Context context, TrackEvent trackEvent);

    void trackLevelUp(Context context, TrackEvent trackEvent);

    void trackRoleCreated(Context context, TrackEvent trackEvent);

    void trackCustomEvent(Context context, TrackEvent trackEvent);
}
