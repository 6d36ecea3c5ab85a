/*
 * Nicknames of the Facebook users and Play Games players that signed in on this device, kept by
 * their uid in the SDK's preferences. An unknown uid reads as "".
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

public class NickNameUtils {
    private static final String KEY_FB = "fb_nickname_";
    private static final String KEY_GOOGLE_GAMES = "google_games_nickname_";

    public static String getFbNickname(Context context, String fbUid) {
        return SharedPreferenceUtil.getString(context, KEY_FB + fbUid);
    }

    public static void setFbNickname(Context context, String fbUid, String name) {
        SharedPreferenceUtil.putString(context, KEY_FB + fbUid, name);
    }

    public static String getGoogleGamesNickname(Context context, String playerId) {
        return SharedPreferenceUtil.getString(context, KEY_GOOGLE_GAMES + playerId);
    }

    public static void setGoogleGamesNickname(Context context, String playerId, String name) {
        SharedPreferenceUtil.putString(context, KEY_GOOGLE_GAMES + playerId, name);
    }
}
