/*
 * Account requests as the game drives them through MainActivity: binding Facebook, Play Games and
 * Google accounts after a login (with their nicknames), a bind without login, and account deletion
 * and its cancelling.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends GameTest {
    /**
     * Sends the login and runs the main looper so that the login's answer arrives. It then reads
     * the uid from the newest R2_OnLoginSuccess, which the bind and delete calls below need to act
     * on the logged-in account.
     */
    private String login() throws Exception {
        activity.R2_Login();
        idle();
        return last("R2_OnLoginSuccess").getString("uid");
    }

    @Test
    public void bindFacebookAfterLoginCarriesTheName() throws Exception {
        String uid = login();
        activity.R2_BindFacebook("{\"uid\":\"" + uid + "\"}");
        idle();
        JSONObject bound = last("R2_OnBindThirdPartySuccess");
        assertEquals(200, bound.getInt("code"));
        assertEquals("Facebook", bound.getString("type"));
        assertTrue(bound.getString("fbName").startsWith("Facebook User "));
        // The data field holds a JSON object encoded as a string inside the message, so it is
        // parsed a second time before its uid is compared.
        assertEquals(uid, new JSONObject(bound.getString("data")).getString("uid"));
    }

    @Test
    public void bindGoogleGamesAndGoogleAccountCarryTheirNames() throws Exception {
        String uid = login();
        activity.R2_BindGoogleGames("{\"uid\":\"" + uid + "\"}");
        idle();
        assertTrue(last("R2_OnBindThirdPartySuccess").getString("googleGamesNickname").startsWith("Player"));
        activity.R2_BindGoogleAccount("{\"uid\":\"" + uid + "\"}");
        idle();
        JSONObject bound = last("R2_OnBindThirdPartySuccess");
        assertEquals("GoogleAccount", bound.getString("type"));
        // A Google account bind reports its name under the same googleGamesNickname key as a Play
        // Games bind; only the type field tells the two apart.
        assertTrue(bound.getString("googleGamesNickname").startsWith("Google User "));
    }

    @Test
    public void bindWithoutLoginOrUidFails() throws Exception {
        // No login has run in this test, so even a well-formed uid is answered with code 401 on
        // the error message.
        activity.R2_BindFacebook("{\"uid\":\"100000001\"}");
        idle();
        assertEquals(401, last("R2_OnBindThirdPartyError").getInt("code"));
        // Here the key is id instead of uid. That input is answered with an Exception message
        // naming the call, not with a bind error, and no bind success is ever sent.
        activity.R2_BindFacebook("{\"id\":\"100000001\"}");
        idle();
        assertTrue(last("Exception").getString("error").startsWith("R2_BindFacebook JsonStrError:"));
        assertEquals(0, count("R2_OnBindThirdPartySuccess"));
    }

    @Test
    public void deleteThenCancelDeleteAccount() throws Exception {
        String uid = login();
        activity.DoR2DeleteAccount();
        idle();
        // A successful delete answers code 0, and its message includes the logged-in uid.
        assertEquals(0, last("R2_OnDeleteAccountSuccess").getInt("code"));
        assertTrue(last("R2_OnDeleteAccountSuccess").getString("msg").contains(uid));
        activity.DoR2CancelDeleteAccount();
        idle();
        assertEquals(0, last("R2_OnCancelDeleteAccountSuccess").getInt("code"));
        // the same message names carry the failures: nothing left to cancel
        activity.DoR2CancelDeleteAccount();
        idle();
        // The second cancel finds no pending deletion and answers 404 on
        // R2_OnCancelDeleteAccountSuccess, the same message name that a success uses.
        assertEquals(404, last("R2_OnCancelDeleteAccountSuccess").getInt("code"));
    }

    @Test
    public void deleteAccountNeedsALogin() throws Exception {
        activity.DoR2DeleteAccount();
        idle();
        // Without a login the delete is refused with 401, still sent as R2_OnDeleteAccountSuccess.
        assertEquals(401, last("R2_OnDeleteAccountSuccess").getInt("code"));
    }
}
