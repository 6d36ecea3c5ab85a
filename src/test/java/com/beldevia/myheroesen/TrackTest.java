/*
 * The game's tracking calls through MainActivity down to AppsflyerTrackingApi and AppsFlyer: a
 * payment priced from the saved event-product list, an unknown product, a level-up, a custom event
 * and its missing name, a shown ad's paid event, and the reported role's ThinkingData login. What reaches them is read from the log:
 * AppsflyerTrackingApi's lines and AppsFlyer's own debug lines (it sends from a worker thread).
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TrackTest extends GameTest {
    @Before
    public void appsFlyerDebugLog() {
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Scans every captured log item for the substring and skips items with a null message.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds at most, before the final assert,
     * which names the missing text.
     */
    private static void assertLogged(String part) throws InterruptedException {
        for (int i = 0; i < 100 && !logged(part); i++) {
            Thread.sleep(50);
        }
        assertTrue("not logged: " + part, logged(part));
    }

    @Test
    public void payIsPricedFromEventProducts() throws Exception {
        // The saved event products form a JSON object keyed by product id, each entry with a
        // "revenue" string. The test takes the first key, so at least one product must be saved.
        JSONObject products = new JSONObject(SharedPreferenceUtil.getEventProduct(activity));
        String productId = products.keys().next();
        float revenue = Float.parseFloat(products.getJSONObject(productId).getString("revenue"));
        activity.R2TrackPayEvent("{\"product_id\":\"" + productId + "\",\"order_id\":\"GPA.7\",\"product_num\":3}");
        idle();
        assertLogged("AppsflyerTrackingApi.trackPay(...) called");
        // The expected money is revenue times product_num in float arithmetic, printed with Java's
        // float formatting. It matches only if the tracker computes and prints the same float; for
        // example, revenue 0.99 times 3 prints as that float's own digits, not a rounded 2.97.
        assertLogged("productId = " + productId + ", money = " + (revenue * 3) + ", currency = USD, prdNum = 3");
        assertLogged("Appsflyer PURCHASE----");
        assertLogged("sendTrackingWithEvent: af_purchase");
    }

    @Test
    public void unknownProductIsNotTracked() throws Exception {
        activity.R2TrackPayEvent("{\"product_id\":\"no_such_gems\",\"order_id\":\"GPA.8\",\"product_num\":1}");
        idle();
        assertLogged("cannot find the product configuration");
        // This uses logged rather than assertLogged, so it checks the log once with no waiting.
        assertFalse(logged("Appsflyer PURCHASE----"));
    }

    @Test
    public void gameEventNamePicksTrackerCall() throws Exception {
        // The event name picks the call. level_up goes to trackLevelUp with level mapped to
        // af_level; any other name becomes a custom event whose params leave out event_name.
        activity.R2LogGameEvent("{\"event_name\":\"level_up\",\"level\":12}");
        activity.R2LogGameEvent("{\"event_name\":\"boss_down\",\"boss\":\"dragon\"}");
        idle();
        assertLogged("AppsflyerTrackingApi.trackLevelUp(...) called");
        assertLogged("Event Params(Map) => {af_level=12}");
        assertLogged("sendTrackingWithEvent: af_level_achieved");
        assertLogged("Custom Event Name => boss_down");
        assertLogged("Custom Event Params(Map) => {boss=dragon}");
    }

    @Test
    public void customEventNeedsName() throws Exception {
        activity.R2TrackEvent("{\"event_name\":\"tutorial_done\",\"step\":3}");
        // This event has no event_name, so instead of tracking anything it is reported through
        // Exception with the R2TrackEvent JsonStrError prefix.
        activity.R2TrackEvent("{\"step\":4}");
        idle();
        assertLogged("sendTrackingWithEvent: tutorial_done");
        assertLogged("Custom Event Params(Map) => {step=3}");
        assertTrue(last("Exception").getString("error").startsWith("R2TrackEvent JsonStrError"));
    }

    @Test
    public void shownAdPaidEventIsTracked() throws Exception {
        // idle runs between load and show so the ad is loaded before it is shown. The paid event's
        // ad_revenue line must carry the ad unit id below.
        activity.LoadRewardAd("{\"ad_type\":\"1\"}");
        idle();
        activity.ShowRewardAd("{\"ad_type\":\"1\"}");
        idle();
        last("RewardAdComplete");
        assertLogged("Custom Event Name => ad_revenue");
        assertLogged("ad_unit_id=ca-app-pub-3940256099942544/5224354917");
        assertLogged("af_revenue=");
        assertLogged("af_currency=USD");
        assertLogged("sendTrackingWithEvent: ad_revenue");
    }

    @Test
    public void reportedRoleLogsInToThinkingData() throws Exception {
        // The ThinkingData login uses roleId 9001 as the account.
        activity.ReportRoleInfoRequest("{\"roleId\":\"9001\",\"roleName\":\"Ann\",\"roleLevel\":\"3\","
                + "\"isNewGameRole\":\"true\",\"r2Uid\":\"100000001\",\"serverId\":\"s1\"}");
        idle();
        assertLogged("ThinkingData account 9001 logged in");
    }
}
