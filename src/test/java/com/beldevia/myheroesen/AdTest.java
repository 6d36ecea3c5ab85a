/*
 * Rewarded ads as the game drives them through MainActivity: load answers, show's reward and
 * close messages with the reload, a spent ad, the types that load nothing, bad input, and the
 * pause/resume hand-off to IronSource.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdTest extends GameTest {
    /**
     * The ad_type is sent as the string "2", while the load callback reports it back as the number
     * 2.
     */
    private static final String TV = "{\"ad_type\":\"2\"}";

    /**
     * Joins every log entry of one tag into a single newline-separated string, so a test can
     * search them with contains.
     */
    private String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void loadThenShowRewardsClosesAndReloads() throws Exception {
        activity.LoadRewardAd(TV);
        idle();
        assertEquals(200, last("RewardAdLoadCallback").getInt("code"));
        assertEquals(2, last("RewardAdLoadCallback").getInt("ad_type"));

        activity.ShowRewardAd(TV);
        idle();
        assertEquals(2, last("RewardAdComplete").getInt("ad_type"));
        assertEquals(2, last("RewardAdClosedCallback").getInt("ad_type"));
        // the reward and the dismissal each load the slot again
        assertEquals(3, count("RewardAdLoadCallback"));
        assertEquals(200, last("RewardAdLoadCallback").getInt("code"));
    }

    @Test
    public void spentAdGoesThroughFailedToShow() throws Exception {
        activity.LoadRewardAd(TV);
        idle();
        // The looper is not run between the two shows, so the second show reaches the slot before
        // the reload has replaced the spent ad.
        activity.ShowRewardAd(TV);
        // shown again before the reload has landed: the slot still holds the spent ad
        activity.ShowRewardAd(TV);
        idle();
        assertEquals(1, count("RewardAdComplete"));
        // Only the first show rewards. The second still sends a close, which makes two closes in
        // total.
        assertEquals(2, count("RewardAdClosedCallback"));
        assertTrue(log("Ads").contains("already shown"));
    }

    @Test
    public void showBeforeAnyLoadSendsNothing() throws Exception {
        activity.ShowRewardAd(TV);
        idle();
        // Without a loaded ad, show sends neither a reward nor a close.
        assertEquals(0, count("RewardAdComplete") + count("RewardAdClosedCallback"));
    }

    @Test
    public void weaponTypeLoadsNothing() throws Exception {
        activity.LoadRewardAd("{\"ad_type\":\"3\"}");
        idle();
        // ad_type 3 produces no load callback at all, not even a failure code.
        assertEquals(0, count("RewardAdLoadCallback"));
    }

    @Test
    public void missingAdTypeAnswersException() throws Exception {
        activity.LoadRewardAd("{}");
        idle();
        // An empty object has no ad_type, so the load answers an Exception whose text is the call
        // name followed by the input.
        assertEquals("DoLoadAd JsonStrError:{}", last("Exception").getString("error"));
        // The key type is not ad_type, so show fails the same way and adds a second Exception.
        activity.ShowRewardAd("{\"type\":1}");
        idle();
        assertEquals(2, count("Exception"));
    }

    @Test
    public void releaseUnitPlaceholderFailsToLoad() throws Exception {
        // CUR_MODE is a static field, and the finally block puts it back to Dev so later tests do
        // not run in Dis mode.
        ConstantsStr.CUR_MODE = ConstantsStr.Mode.Dis;
        try {
            activity.LoadRewardAd("{\"ad_type\":1}");
            idle();
        } finally {
            ConstantsStr.CUR_MODE = ConstantsStr.Mode.Dev;
        }
        // In Dis mode the load of ad_type 1 fails with code 999, and the callback still carries
        // the ad_type it was asked for.
        assertEquals(999, last("RewardAdLoadCallback").getInt("code"));
        assertEquals(1, last("RewardAdLoadCallback").getInt("ad_type"));
    }

    @Test
    public void pauseAndResumeReachIronSource() {
        // The log is cleared first, so the checks below see only the pause and resume entries.
        ShadowLog.clear();
        controller.pause();
        assertTrue(log("IronSource").contains("onPause"));
        controller.resume();
        assertTrue(log("IronSource").contains("onResume"));
    }
}
