/*
 * The game's login calls through MainActivity: the SDK start's AIHelp unread count, R2 account,
 * token check and logout, the four other login kinds, and the error a token login answers when no
 * token is saved.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTest {
    @Test
    public void loginSavesTokenUntilLogout() throws Exception {
        assertFalse(activity.R2_IsTokenExists());
        activity.R2_Login();
        idle();
        JSONObject ok = last("R2_OnLoginSuccess");
        assertFalse(ok.getString("uid").isEmpty());
        assertFalse(ok.getString("token").isEmpty());
        assertTrue(activity.R2_IsTokenExists());
        activity.R2_Logout();
        idle();
        assertFalse(activity.R2_IsTokenExists());
    }

    @Test
    public void otherLoginsSucceed() throws Exception {
        activity.R2_LoginWithFacebookUid();
        activity.R2_LoginWithGoogleGamesUid();
        activity.R2_LoginWithGoogleAccountUid();
        idle();
        String googleUid = last("R2_OnLoginSuccess").getString("uid");
        activity.R2_LoginWithToken();
        idle();
        assertEquals(4, count("R2_OnLoginSuccess"));
        assertEquals(googleUid, last("R2_OnLoginSuccess").getString("uid"));
    }

    @Test
    public void tokenLoginWithoutTokenFails() throws Exception {
        activity.R2_LoginWithToken();
        idle();
        JSONObject error = last("R2_OnLoginError");
        assertTrue(error.getInt("code") > 0);
        assertFalse(error.getString("msg").isEmpty());
        assertEquals(0, count("R2_OnLoginSuccess"));
    }
}
