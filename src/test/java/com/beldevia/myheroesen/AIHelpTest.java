/*
 * Customer support through MainActivity: the start initialises AIHelp, whose readiness sends the
 * first profile and the unread count to the game; role info and the FAQ call reach AIHelp through
 * R2AIHelpApi (a VIP straight to the conversation); bad JSON answers an Exception message.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AIHelpTest extends GameTest {
    private List<String> aihelp(String call) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AIHelp")) {
            if (item.msg.startsWith(call)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String token(String userInfo) {
        return userInfo.replaceAll(".*pushToken=([^,]*),.*", "$1");
    }

    @Test
    public void startSendsProfileAndUnreadCount() throws Exception {
        assertEquals(0, last("AIHelpMsgUpdate").getInt("count"));
        String first = aihelp("updateUserInfo").get(0);
        assertTrue(first, first.contains("device_id") && first.contains("pushPlatform=FIREBASE"));
    }

    @Test
    public void roleInfoReachesAIHelpWithThisInstallsToken() {
        activity.AIHelp_setRoleInfo("{\"userId\":\"1001\",\"userName\":\"Hero\",\"serverId\":\"s3\",\"r2uid\":\"r77\"}");
        idle();
        List<String> updates = aihelp("updateUserInfo");
        String role = updates.get(updates.size() - 1);
        assertTrue(role, role.contains("userId=1001, userName=Hero, serverId=s3, userTags=,"));
        assertTrue(role, role.contains("r77") && role.contains("pushPlatform=FIREBASE"));
        assertEquals(token(updates.get(0)), token(role));
    }

    @Test
    public void showFAQsReachesAIHelp() throws Exception {
        activity.AIHelpShowFAQs("{\"loginState\":1}");
        idle();
        assertEquals(1, aihelp("showAllFAQSections").size());
        activity.AIHelpShowFAQs("{\"isVIP\":true}");
        idle();
        // a VIP goes straight to the conversation with human support
        assertEquals(1, aihelp("showConversation {humanSupportButton=true, intent=HUMAN_SUPPORT}").size());
        activity.AIHelpShowFAQs("not json");
        idle();
        assertTrue(last("Exception").has("error"));
    }
}
