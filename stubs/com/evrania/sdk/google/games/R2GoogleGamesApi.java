/*
 * Stand-in for the SDK's Google Play Games plugin: Google's Play Games service is not rebuilt.
 * Signing in gives this install's player (made once, kept in SharedPreferences) and remembers the
 * nickname; achievements unlocked by a signed-in player are recorded there too.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class R2GoogleGamesApi {
    private static final String TAG = "r2_sdk_games";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("r2_stand_in_games", Context.MODE_PRIVATE);
    }

    public static boolean hasLoggedIn(Activity activity) {
        return prefs(activity).getBoolean("signed_in", false);
    }

    /**
     * Here sign-in never reports an error and the callback always gets onSuccess, whereas a real
     * Play Games sign-in goes through Google's service and can fail or be cancelled by the user.
     */
    public static void login(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        SharedPreferences prefs = prefs(activity);
        String playerId = prefs.getString("player_id", "");
        if (TextUtils.isEmpty(playerId)) {
            playerId = "g" + String.format("%019d", Math.abs(new Random().nextLong() % 1000000000000000000L));
        }
        String name = "Player" + playerId.substring(playerId.length() - 4);
        prefs.edit().putString("player_id", playerId).putBoolean("signed_in", true).apply();
        NickNameUtils.setGoogleGamesNickname(activity, playerId, name);
        R2Logger.i(TAG, "Play Games signed in: " + playerId + " (" + name + ")");
        callback.onSuccess(new GoogleGamesUserInfo(playerId, name));
    }

    public static boolean unlockAchievement(Activity activity, String achievementId) {
        if (!hasLoggedIn(activity) || TextUtils.isEmpty(achievementId)) {
            R2Logger.e(TAG, "achievement not unlocked: " + achievementId);
            return false;
        }
        Set<String> unlocked = new HashSet<>(prefs(activity).getStringSet("achievements", new HashSet<String>()));
        unlocked.add(achievementId);
        prefs(activity).edit().putStringSet("achievements", unlocked).apply();
        R2Logger.i(TAG, "achievement unlocked: " + achievementId);
        return true;
    }
}
