/*
 * Bridges the SDK's tracking interface to the AppsFlyer library: a constructor stores the tracking
 * and event configs, init reads the dev key from the tracking config, attaches ThinkingData ids,
 * starts AppsFlyer and subscribes a deep-link listener. The deep-link listener picks a route value
 * from the received link and goToFruit opens a same-package activity built from it. The track
 * methods turn TrackEvent objects into AppsFlyer events; trackPay looks up product prices from a
 * JSON string in shared preferences and then chains into trackPurchase, which ends in
 * trackCustomEvent. mContext is shared by init and the deep-link routing, so init should run
 * before a link arrives.
 */
package com.evrania.sdk.tracking.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.track.TrackApiInterface;
import com.evrania.sdk.track.TrackEvent;
import com.evrania.sdk.track.thinkingdata.TDCpTracker;
import com.evrania.sdk.track.thinkingdata.TDTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerTrackingApi implements TrackApiInterface {

    public static final String TAG = "r2_sdk_af";
    /**
     * Intent extra key under which goToFruit passes the deep link's string form to the activity it
     * opens.
     */
    public static final String DL_ATTRS = "dl_attrs";

    /**
     * Replaced by the context given to init; goToFruit uses it for the package name and to start
     * the activity.
     */
    private Context mContext;
    private JSONObject tracking_config_json_obj;
    /**
     * Only its "first_charge" entry is read, by trackFirstCharge.
     */
    private JSONObject event_config_json_obj;

    /**
     * Null configs are swapped for empty JSON objects, so the later opt* lookups always have an
     * object to read, and isAvailable reports false for a missing tracking config.
     */
    public AppsflyerTrackingApi(Context context, JSONObject tracking_config, JSONObject event_config) {
        mContext = context;
        tracking_config_json_obj = tracking_config;
        event_config_json_obj = event_config;
        if (tracking_config == null) {
            tracking_config_json_obj = new JSONObject();
        }

        if (event_config_json_obj == null) {
            event_config_json_obj = new JSONObject();
        }
    }

    /**
     * Handed to AppsFlyerLib.init; both success callbacks only log each attribute key and value,
     * and a null map is skipped.
     */
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            if (null == conversionData) {
                return;
            }
            for(String key: conversionData.keySet()) {
                R2Logger.i(TAG, "attribute: " + key + " = " + conversionData.get(key));
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            R2Logger.e(TAG, "Appsflyer error getting conversion data: " + errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            if (null == conversionData) {
                return;
            }
            for(String key: conversionData.keySet()) {
                R2Logger.i(TAG, "attribute: " + key + " = " + conversionData.get(key));
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            R2Logger.e(TAG, "error onAttributionFailure : " + errorMessage);
        }
    };

    /**
     * Subscribed in init before start; only a FOUND result goes on to routing, and NOT_FOUND and
     * ERROR just log and return.
     */
    private DeepLinkListener deepLinkListener = new DeepLinkListener() {
        @Override
        public void onDeepLinking(DeepLinkResult deepLinkResult) {
            DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
            if (dlStatus == DeepLinkResult.Status.FOUND) {
                R2Logger.d(TAG, "Appsflyer Deep link found");
            } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                R2Logger.e(TAG, " Appsflyer Deep link not found");
                return;
            } else {
                // dlStatus == DeepLinkResult.Status.ERROR
                DeepLinkResult.Error dlError = deepLinkResult.getError();
                R2Logger.d(TAG, "There was an error getting Deep Link data: " + dlError.toString());
                return;
            }

            // Deep link found
            DeepLink deepLinkObj = deepLinkResult.getDeepLink();

            // If getDeepLink returned null, toString throws here and the catch treats it as
            // missing data and stops.
            try {
                R2Logger.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
            } catch (Exception e) {
                R2Logger.e(TAG, "DeepLink data came back null");
                return;
            }

            // Deferred deep link
            if (deepLinkObj.isDeferred()) {
                R2Logger.d(TAG, "This is a deferred deep link");
            }
            // Direct deep link
            else {
                R2Logger.d(TAG, "This is a direct deep link");
            }

            // Get the deep link
            String deepLinkStr;
            try {
                deepLinkStr = deepLinkObj.getDeepLinkValue();

                // The referrer value is only logged and does not affect where the link routes.
                if (deepLinkObj.getClickEvent().has("deep_link_sub2")) {
                    String deepLinkSub2 = deepLinkObj.getStringValue("deep_link_sub2");
                    R2Logger.d(TAG, "The referrerID is: " + deepLinkSub2);
                } else {
                    R2Logger.e(TAG, "deep_link_sub2/Referrer ID not found");
                }

                // Empty or null deep_link_value falls back to the fruit_name parameter; if that is
                // empty too the method returns without routing.
                if (deepLinkStr == null || deepLinkStr.equals("")) {
                    R2Logger.e(TAG, "deep_link_value returned null");

                    // Backwards compatibility: older links carry fruit_name instead of deep_link_value
                    deepLinkStr =  deepLinkObj.getStringValue("fruit_name");
                    if (deepLinkStr == null || deepLinkStr.equals("")) {
                        R2Logger.e(TAG, "could not find fruit name");
                        return;
                    } else {
                        R2Logger.d(TAG, "fruit_name is " + deepLinkStr + ". This is an old link");
                    }
                }
                R2Logger.d(TAG, "The DeepLink will route to: " + deepLinkStr);
            } catch (Exception e) {
                R2Logger.e(TAG, "There's been an error: " + e.toString());
                return;
            }
            goToFruit(deepLinkStr, deepLinkObj);
        }
    };

    /**
     * Builds a class name from the route value by capitalising its first letter and appending
     * "Activity" under the app's package, then starts it if it is an Activity; dlData, when
     * present, rides along as the DL_ATTRS extra.
     */
    private void goToFruit(String fruit, DeepLink dlData){
        // Opens the activity named "<package>.<Fruit>Activity" for the received value.
        if (!isSimpleName(fruit)) {
            R2Logger.e(TAG,"Deep linking failed looking for " + fruit);
            return;
        }
        String appPackageName = mContext.getPackageName();
        // For example, route "shop" in package p gives "Shop", then "ShopActivity", then the class
        // name "p.ShopActivity".
        String fruitPage = fruit.substring( 0, 1 ).toUpperCase() +
                fruit.substring(1);
        fruitPage = fruitPage.concat("Activity");
        String activeClassName = appPackageName.concat(".").concat(fruitPage);
        Class clazz;
        try {
            // The false argument loads the class without running its static initialisers; they run
            // only if the activity is actually started.
            clazz = Class.forName(activeClassName, false, AppsflyerTrackingApi.class.getClassLoader());
            R2Logger.d(TAG, "Looking for class "+clazz);
            // A class that exists but is not an Activity is logged and ignored, the same as a
            // missing class.
            if (!Activity.class.isAssignableFrom(clazz)) {
                R2Logger.e(TAG,"Deep linking failed looking for " + fruit);
                return;
            }
            Intent i = new Intent(mContext.getApplicationContext(), clazz);
            if(dlData != null){
                i.putExtra(DL_ATTRS, dlData.toString());
            }
            // The intent is started from a possibly non-activity context, which requires a new
            // task flag.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);

        } catch (ClassNotFoundException e) {
            R2Logger.e(TAG,"Deep linking failed looking for " + fruit);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-empty string whose first character may start a Java identifier
     * and whose rest may continue one; "shop" passes, "a.b" fails at the dot, "1x" fails at the
     * first character.
     */
    private static boolean isSimpleName(String name) {
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int idx = 1; idx < name.length(); idx++) {
            if (!Character.isJavaIdentifierPart(name.charAt(idx))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appsflyer初始化
     */
    @Override
    public void init(Context context, JSONObject jsonObject) {
        R2Logger.i(TAG, "AppsflyerTrackingApi.init(...) called");
        mContext = context;
        // An absent or empty "dev_key" skips all AppsFlyer setup, so none of the listeners below
        // are registered.
        String AF_DEV_KEY = tracking_config_json_obj.optString("dev_key", "");
        if(!TextUtils.isEmpty(AF_DEV_KEY)){
            R2Logger.i(TAG, "Appsflyer Init, AF_DEV_KEY is set");
            // Registered before start so the listener is in place when AppsFlyer resolves a link
            // during start.
            AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);

            // 设置第三方Id和r2_device_id，如果cp用了TA，则可以在TA中找到r2_device_id来关联数据
            String distinctId = TDCpTracker.getInstance().getDistinctId();
            String r2DeviceId = TDTracker.getInstance().getDistinctId();

            R2Logger.i(TAG,"AppsflyerTrackingApi.init(...)==> cp distinctId:" + distinctId);
            R2Logger.i(TAG,"AppsflyerTrackingApi.init(...)==> r2_device_id:" + r2DeviceId);

            // Each id is added only when non-empty, so the additional data map may be empty.
            Map<String, Object> eventValue = new HashMap<String, Object>();

            if(!TextUtils.isEmpty(distinctId)){
                eventValue.put("ta_distinct_id", distinctId);
            }
            if(!TextUtils.isEmpty(r2DeviceId)){
                eventValue.put("r2_device_id", r2DeviceId);
            }
            // Set before init and start so the ids accompany the data AppsFlyer sends from then
            // on.
            AppsFlyerLib.getInstance().setAdditionalData(eventValue);

            AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);
            AppsFlyerLib.getInstance().start(context);
            // The validator listener only logs the outcome of validateAndLogInAppPurchase calls
            // made in trackPay.
            AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
                @Override
                public void onValidateInApp() {
                    R2Logger.d(TAG, "AppsflyerTrackingApi Purchase validated successfully");
                }

                @Override
                public void onValidateInAppFailure(String errorMessage) {
                    R2Logger.e(TAG, "AppsflyerTrackingApi onValidateInAppFailure called: " + errorMessage);
                }
            });

        } else {
            R2Logger.e(TAG, "Appsflyer Is Not Initialized, AF_DEV_KEY is null(empty)");
        }
    }

    /**
     * Lifecycle and logout hooks are intentionally empty for this tracker.
     */
    @Override
    public void logout(Context context, TrackEvent trackEvent) {

    }

    @Override
    public void exit(Activity context, TrackEvent trackEvent, R2Callback<String> r2Callback) {

    }

    @Override
    public void onPause(Activity context, TrackEvent trackEvent) {

    }

    @Override
    public void onResume(Activity context, TrackEvent trackEvent) {

    }

    /**
     * 注册事件跟踪
     */
    @Override
    public void trackRegister(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackRegister(...) called");
        if(null != trackEvent) {
            R2Logger.i(TAG, "Registration Event => " + trackEvent.toString());
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // reg_type is sent as the registration method, with "evrania" when the event has no
            // reg_type.
            eventValue.put("af_registration_method", trackEvent.getParam("reg_type", "evrania"));
            R2Logger.i(TAG, "Event Params(Map) => " + eventValue);
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
        }
    }

    /**
     * 登录事件跟踪
     */
    @Override
    public void trackLogin(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackLogin(...) called");
        if(null != trackEvent) {
            R2Logger.i(TAG, "Login Event => " + trackEvent.toString());
            // Only the presence of an event matters; no parameters are sent with the login event.
            AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
        }
    }

    /**
     * Adds no mapping of its own: the event is sent under its own name and parameters via
     * trackCustomEvent.
     */
    @Override
    public void trackPurchase(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackPurchase(...) called");
        if(null != trackEvent){
            R2Logger.i(TAG, "purchase event => " + trackEvent.toString());
            trackCustomEvent(context, trackEvent);
        }
    }

    @Override
    public void trackFirstCharge(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackFirstCharge(...) called");
        if(null != trackEvent){
            R2Logger.i(TAG, "first_charge event => " + trackEvent.toString());
            // Nothing is sent unless the event config has a "first_charge" object; the name comes
            // from the event, else that object's "name", else "first_charge".
            JSONObject first_charge_config = event_config_json_obj.optJSONObject("first_charge");
            if(first_charge_config != null) {
                String eventName = trackEvent.getName();
                if(TextUtils.isEmpty(eventName)){
                    eventName = first_charge_config.optString("name", "first_charge");
                }
                trackEvent.setName(eventName);
                trackCustomEvent(context, trackEvent);
            }
        }
    }

    /**
     * 支付事件跟踪
     */
    @Override
    public void trackPay(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackPay(...) called");
        if(null != trackEvent) {
            R2Logger.i(TAG, "pay event => " + trackEvent.toString());
            // product_num must be an integer string; when absent the quantity is 1.
            String productId = trackEvent.getParam("product_id", "");
            String orderId = trackEvent.getParam("order_id", "");
            int prdNum = Integer.parseInt(trackEvent.getParam("product_num", "1"));

            if (TextUtils.isEmpty(productId)) {
                R2Logger.e(TAG, "Cannot Track without the product id");
                return;
            }
            // The stored string must be a JSON object keyed by product id, each entry giving name,
            // revenue and currency.
            String eventProduct = SharedPreferenceUtil.getEventProduct(context);
            if(TextUtils.isEmpty(eventProduct)){
                R2Logger.e(TAG, "Cannot Track without the eventProduct");
                return;
            }

            // If parsing fails payJson stays null, productObj stays null, and the final else
            // branch logs the missing product configuration.
            JSONObject payJson = null;
            try {
                payJson = new JSONObject(eventProduct);
                R2Logger.d(TAG, "Track payJson => " + payJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject productObj = null;
            if (payJson != null  ) {
                productObj = payJson.optJSONObject(productId);
            }

            if(productObj != null){
                String productName = productObj.optString("name", productId);
                String revenue = productObj.optString("revenue", "0");
                // Revenue is the unit price times quantity, e.g. revenue "0.99" with product_num
                // "3" gives about 2.97 as a float.
                float money = Float.parseFloat(revenue) * prdNum;
                String currency = productObj.optString("currency", "USD");

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", money);
                eventValue.put("af_currency", currency);
                eventValue.put("af_quantity", prdNum);
                eventValue.put("af_content_id", productId);
                eventValue.put("af_content", productName);
                // An order id is sent twice, as order_id and as af_receipt_id; without one neither
                // key is added.
                if(!TextUtils.isEmpty(orderId)){
                    eventValue.put("order_id", orderId);
                    eventValue.put("af_receipt_id", orderId);
                }

                R2Logger.i("Appsflyer Track Pay(Revenue) => [ productId = "+productId+", money = "+money+", currency = "+currency+", prdNum = "+prdNum+" ]");

                // With a Google public key the purchase goes through AppsFlyer's validation call,
                // which receives the unit revenue string rather than the multiplied amount, and
                // eventValue is then not sent; without a key eventValue is logged as af_purchase.
                String googlePublicKey = trackEvent.getParam("google_public_key", "");
                if(!TextUtils.isEmpty(googlePublicKey)){
                    String googleSignature = trackEvent.getParam("google_signature", "");
                    String googleOriginalJson = trackEvent.getParam("google_original_json", "");
                    R2Logger.e(TAG, "Appsflyer validateAndTrackInAppPurchase----");
                    Map<String, String> additionalParameters = new HashMap<>();
                    additionalParameters.put("productId", productId);
                    AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, googlePublicKey, googleSignature,
                            googleOriginalJson, revenue, currency, additionalParameters);
                } else {
                    R2Logger.i(TAG, "Appsflyer PURCHASE----");
                    AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
                }

                // After either branch an extra event named after the product is sent through
                // trackPurchase.
                TrackEvent purchaseEvent = new TrackEvent(productName, productName);
                trackPurchase(context, purchaseEvent);
            } else {
                R2Logger.e(TAG, "--- failed to Track Pay(Revenue),cannot find the product configuration ---");
            }
        }
    }

    /**
     * 角色升级事件跟踪
     */
    @Override
    public void trackLevelUp(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackLevelUp(...) called");
        if(null != trackEvent) {
            R2Logger.i(TAG, "Level Up Event => " + trackEvent.toString());
            // A missing level is sent as 0; the value must parse as an integer.
            int level = Integer.parseInt(trackEvent.getParam("level", "0"));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", level);
            R2Logger.i(TAG, "Event Params(Map) => " + eventValue);
            AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue);
        }
    }

    /**
     * 角色创建事件跟踪
     */
    @Override
    public void trackRoleCreated(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackRoleCreated(...) called");
        if(trackEvent != null){
            R2Logger.i(TAG, "Role Created Event => " + trackEvent.toString());
            // An unnamed event is renamed "create_role" on the caller's TrackEvent object before
            // sending.
            String event = trackEvent.getName();
            if(TextUtils.isEmpty(event)){
                trackEvent.setName("create_role");
            }
            trackCustomEvent(context, trackEvent);
        }
    }

    /**
     * 用户自定义事件跟踪
     */
    @Override
    public void trackCustomEvent(Context context, TrackEvent trackEvent) {
        R2Logger.i(TAG,"AppsflyerTrackingApi.trackCustomEvent(...) called");
        if(trackEvent != null){
            R2Logger.i(TAG, "Game Custom Event => " + trackEvent.toString());

            String event_name = trackEvent.getName();
            // All event parameters go to AppsFlyer unchanged under the event's own name, so keys
            // must already match what the dashboard expects.
            HashMap mapValue = trackEvent.getParamsAsHashMap();

            R2Logger.i(TAG, "Custom Event Name => " + event_name);
            R2Logger.i(TAG, "Custom Event Params(Map) => " + mapValue);

            AppsFlyerLib.getInstance().logEvent(context, event_name, mapValue);
        }
    }

    @Override
    public boolean isAvailable() {
        // True only when the tracking config has at least one key; it does not check that dev_key
        // is present.
        return tracking_config_json_obj != null && tracking_config_json_obj.length() > 0;
    }
}
