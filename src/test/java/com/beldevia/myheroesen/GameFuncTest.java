/*
 * Game features as the game drives them through MainActivity: role report and role list, gift
 * codes, Facebook share, achievements, store rating, the pre-registration award and the SDK
 * version, with their bad-input paths.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameFuncTest extends GameTest {
    /**
     * Uses serverId s1, roleId r1 and code WELCOME. The string r1 appears only in the roleId, so
     * replace("r1", "r2") changes just the role.
     */
    private static final String GIFT = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"code\":\"WELCOME\"}";
    private static final String PRE_REG = "{\"r2Uid\":\"100000001\",\"roleId\":\"r1\",\"serverId\":\"s1\","
            + "\"pre_reg_rwds\":\"gems\",\"extradata\":\"\"}";

    /**
     * Builds the role report for a given uid, with roleLevel sent as the number 12.
     */
    private static String role(String uid) {
        return "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":12,\"isNewGameRole\":true,"
                + "\"r2Uid\":\"" + uid + "\",\"serverId\":\"s1\"}";
    }

    @Test
    public void reportedRoleComesBackInTheList() throws Exception {
        activity.R2_Login();
        idle();
        String uid = last("R2_OnLoginSuccess").getString("uid");
        activity.ReportRoleInfoRequest(role(uid));
        idle();
        assertEquals(200, last("ReportRoleInfoRequest").getInt("code"));
        activity.RoleListRequest("{\"r2Uid\":\"" + uid + "\"}");
        idle();
        // jsonStr holds the role list as a JSON array encoded as a string, so it is parsed again.
        JSONArray roles = new JSONArray(last("RoleListRequest").getString("jsonStr"));
        assertEquals(1, roles.length());
        assertEquals("r1", roles.getJSONObject(0).getString("roleId"));
        // The level is sent as the number 12 but comes back in the list as the string "12".
        assertEquals("12", roles.getJSONObject(0).getString("roleLevel"));
    }

    @Test
    public void roleReportWithoutLoginOrKeysFails() throws Exception {
        activity.ReportRoleInfoRequest(role("100000001"));
        idle();
        // No login has run, so the report is refused with 401 on ReportRoleInfoRequestError.
        assertEquals(401, last("ReportRoleInfoRequestError").getInt("code"));
        // A report with only roleId lacks the other keys and is answered by an Exception, not by
        // the error message.
        activity.ReportRoleInfoRequest("{\"roleId\":\"r1\"}");
        idle();
        assertTrue(last("Exception").getString("error").startsWith("ReportRoleInfoRequest JsonStrError:"));
    }

    @Test
    public void giftCodeIsUsedOncePerRole() throws Exception {
        activity.Exchange(GIFT);
        idle();
        assertEquals(1, count("R2_OnExchangeSuccess"));
        // Using the same code a second time for the same server and role fails, and errorMsg names
        // the code.
        activity.Exchange(GIFT);
        idle();
        assertTrue(last("R2_OnExchangeFailed").getString("errorMsg").contains("WELCOME"));
        // The same code for role r2 succeeds, which brings the successes to two.
        activity.Exchange(GIFT.replace("r1", "r2"));
        idle();
        assertEquals(2, count("R2_OnExchangeSuccess"));
        // Without serverId and roleId the call sends an Exception and no exchange answer.
        activity.Exchange("{\"code\":\"WELCOME\"}");
        idle();
        assertEquals(1, count("Exception"));
    }

    @Test
    public void shareToFacebookAnswers() throws Exception {
        // The link travels under the key shareLink; the next call uses link instead and gets an
        // Exception.
        activity.ShareToFacebook("{\"shareLink\":\"https://example.com/hero\"}");
        idle();
        assertEquals(1, count("R2_OnShareToFacebookCallback"));
        activity.ShareToFacebook("{\"link\":\"https://example.com/hero\"}");
        idle();
        assertTrue(last("Exception").getString("error").startsWith("ShareToFacebook JsonStrError:"));
    }

    @Test
    public void unlockAchievementSignsInFirst() throws Exception {
        // The return value itself reports whether the input was usable: true for achId, false for
        // a missing achId. The matching Exception only arrives after the looper runs.
        assertTrue(activity.UnlockAchievement("{\"achId\":\"first_win\"}"));
        assertFalse(activity.UnlockAchievement("{\"id\":\"first_win\"}"));
        idle();
        assertEquals(1, count("Exception"));

        // the game calls from its own thread: the answer is the unlock's
        FutureTask<Boolean> fromGameThread = new FutureTask<>(() -> activity.UnlockAchievement("{\"achId\":\"second_win\"}"));
        new Thread(fromGameThread).start();
        while (!fromGameThread.isDone()) {
            idle();
        }
        assertTrue(fromGameThread.get());
    }

    @Test
    public void rateAppOpensThePlayStorePage() {
        activity.GoToRateAppInGooglePlay();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is opened through a market URI built from the app's package name.
        assertEquals("market://details?id=com.beldevia.myheroesen", intent.getDataString());
    }

    @Test
    public void preRegistrationAwardIsGivenOncePerRole() throws Exception {
        // All three calls go out before the looper runs once. They are two identical awards for
        // role r1 and one call missing its keys.
        activity.GetPreRegistAward(PRE_REG);
        activity.GetPreRegistAward(PRE_REG);
        activity.GetPreRegistAward("{\"r2Uid\":\"100000001\"}");
        idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("r2_sdk")) {
            log.append(item.msg).append('\n');
        }
        // The first award is logged as given and the second as already given, both under the
        // r2_sdk tag; the call without keys adds one Exception.
        assertTrue(log.toString().contains("bonus gems given to role r1"));
        assertTrue(log.toString().contains("already given to role r1"));
        assertEquals(1, count("Exception"));
    }

    @Test
    public void sdkVersionIsReported() {
        // The version must be non-empty; its value is not checked.
        assertFalse(activity.getSDKVersion().isEmpty());
    }
}
