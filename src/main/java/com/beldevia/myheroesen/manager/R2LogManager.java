/*
 * Passes the game's tracking events to the R2SDK trackers (AppsFlyer and the like). Each JSON
 * method moves to the UI thread, checks the keys it needs and turns every key of the object into a
 * string parameter of one TrackEvent: a custom event, a payment, or a game event whose event_name
 * picks the tracker call. setThinkingAnalyticsCpLogin logs the role in to the game's ThinkingData
 * tracker; onPause/onResume reach the trackers. Bad input goes to OnException; nothing is answered
 * on success. No state is kept.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.track.TrackEvent;
import com.evrania.sdk.track.thinkingdata.TDCpTracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class R2LogManager extends BaseManager {
    public R2LogManager(Activity activity, ICallback cb) {
        super(activity, cb);
    }

    @Override
    public void Init() {
    }

    @Override
    public void Release() {
    }

    /**
     * Custom event: {"event_name":"tutorial_done","step":"3"}; the other keys become its params.
     */
    public void DoTractEventLog(String jsonstr) {
        Log.i("R2_EN", "R2TrackEvent=>" + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    if (!reader.has("event_name")) {
                        OnException("R2TrackEvent JsonStrError:" + jsonstr);
                        return;
                    }
                    R2SDK.trackCustomEvent(context, toTrackEvent(reader.getString("event_name"), reader));
                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    /**
     * Payment: {"product_id":"gem_1","order_id":"GPA.1","product_num":"2"}; the trackers price it
     * from the saved event-product list.
     */
    public void DoTrackPayEvent(String jsonstr) {
        Log.i("R2_EN", "R2TrackPayEvent=>" + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    if (!reader.has("product_id") || !reader.has("order_id") || !reader.has("product_num")) {
                        OnException("R2TrackPayEvent JsonStrError:" + jsonstr);
                        return;
                    }
                    R2SDK.trackPay(context, toTrackEvent("pay", reader));
                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    /**
     * Game event: event_name register, login, level_up (with level), create_role, first_charge or
     * purchase picks its own tracker call; any other name is a custom event.
     */
    public void DoGameEventLog(String jsonstr) {
        Log.i("R2_EN", "R2LogGameEvent=>" + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    if (!reader.has("event_name")) {
                        OnException("R2LogGameEvent JsonStrError:" + jsonstr);
                        return;
                    }
                    String eventName = reader.getString("event_name");
                    TrackEvent event = toTrackEvent(eventName, reader);
                    switch (eventName) {
                        case "register":
                            R2SDK.trackRegister(context, event);
                            break;
                        case "login":
                            R2SDK.trackLogin(context, event);
                            break;
                        case "level_up":
                            R2SDK.trackLevelUp(context, event);
                            break;
                        case "create_role":
                            R2SDK.trackRoleCreated(context, event);
                            break;
                        case "first_charge":
                            R2SDK.trackFirstCharge(context, event);
                            break;
                        case "purchase":
                            R2SDK.trackPurchase(context, event);
                            break;
                        default:
                            R2SDK.trackCustomEvent(context, event);
                    }
                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    /**
     * Receives the ReportRoleInfoRequest JSON; its roleId is the account logged in to TDCpTracker.
     */
    public void setThinkingAnalyticsCpLogin(String jsonstr) {
        Log.i("R2_EN", "setThinkingAnalyticsCpLogin=>" + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    if (!reader.has("roleId")) {
                        OnException("setThinkingAnalyticsCpLogin JsonStrError:" + jsonstr);
                        return;
                    }
                    TDCpTracker.getInstance().login(reader.getString("roleId"));
                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    public void onPause() {
        R2SDK.onPause(context);
    }

    public void onResume() {
        R2SDK.onResume(context);
    }

    /**
     * Every key but event_name becomes a string param; getString turns numbers into text.
     */
    private TrackEvent toTrackEvent(String name, JSONObject reader) throws JSONException {
        TrackEvent event = new TrackEvent(name, name);
        Iterator<String> keys = reader.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("event_name")) {
                event.addParam(key, reader.getString(key));
            }
        }
        return event;
    }
}
