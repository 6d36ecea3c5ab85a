/*
 * Stand-in for the SDK's Twitter plugin, which R2Twitter reaches by reflection: Twitter's sign-in
 * and sharing services are not rebuilt. This install's Twitter user is made once and kept in
 * SharedPreferences; its accounts and binds live in R2SDK's stand-in state. Sharing needs the
 * Twitter session that doLogin, bindTwitter and switchByTwitter open and logout closes.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.Random;

public class R2TwitterApi {
    private static final String TAG = "r2_sdk_twitter";
    private static final String TYPE = "twitter";
    /**
     * The signed-in Twitter uid, null when signed out.
     */
    private static String session;

    private static String signIn(Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("r2_stand_in_twitter", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("uid", uid).apply();
        }
        session = uid;
        R2Logger.i(TAG, "Twitter signed in: " + uid);
        return uid;
    }

    public static void doLogin(Activity activity, R2Callback<ResponseLoginData> callback) {
        callback.onSuccess(R2SDK.loginThirdParty(activity, TYPE, signIn(activity)));
    }

    /**
     * token is the R2 login token of the account to bind to.
     */
    public static void bindTwitter(Activity activity, String token, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        String uid = R2SDK.uidOfToken(activity, token);
        if (TextUtils.isEmpty(uid)) {
            callback.onCompleted(401, "token " + token + " is not the logged-in session", null);
            return;
        }
        ResponseBindThirdPartyUidData data = R2SDK.bindThirdParty(activity, uid, TYPE, signIn(activity));
        callback.onCompleted(Integer.parseInt(data.getCode()), data.getMsg(), data);
    }

    /**
     * Switches to the account of the Twitter user (a new one on first use) when isSwitch is true.
     */
    public static void switchByTwitter(Activity activity, Boolean isSwitch, R2APICallback<ResponseLoginData> callback) {
        if (!isSwitch) {
            callback.onCompleted(304, "account not switched", null);
            return;
        }
        ResponseLoginData data = R2SDK.loginThirdParty(activity, TYPE, signIn(activity));
        callback.onCompleted(200, data.getMsg(), data);
    }

    public static void startTwitterShare(Activity activity, String linkUrl, String text, R2Callback<String> callback) {
        if (session == null) {
            callback.onError(new R2Error("401", "not signed in to Twitter"));
        } else if (!R2FacebookApi.isWebLink(linkUrl)) {
            callback.onError(new R2Error("400", "not a web link: " + linkUrl));
        } else {
            R2Logger.i(TAG, session + " tweeted: " + text + " " + linkUrl);
            callback.onSuccess(TextUtils.isEmpty(text) ? linkUrl : text + " " + linkUrl);
        }
    }

    public static void logout() {
        R2Logger.i(TAG, "Twitter signed out: " + session);
        session = null;
    }
}
