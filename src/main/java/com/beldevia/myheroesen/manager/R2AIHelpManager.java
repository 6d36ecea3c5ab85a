/*
 * Forwards player-profile and help-screen requests, given as JSON strings, to R2SDK's AIHelp
 * calls. Both public methods post their work to the given activity's UI thread, parse the JSON
 * there, and fill any missing key with a default. Any exception, including malformed JSON, is
 * caught and sent back through OnException as an "Exception" message. Init and Release do nothing,
 * so the methods can be called right after construction.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.evrania.sdk.R2SDK;

import org.json.JSONObject;

public class R2AIHelpManager extends BaseManager {

    public R2AIHelpManager(Activity ctx, ICallback callback) {
        super(ctx, callback);
    }

    @Override
    public void Init() {
    }

    @Override
    public void Release() {
    }

    /**
     * Reads userId, userName, serverId, tags and r2uid, each an empty string when absent; r2uid is
     * not its own argument but travels with the device's ANDROID_ID inside a separate customData
     * object.
     */
    public void setRoleInfo(Activity activity, String jsonStr) {
        activity.runOnUiThread(() -> {
            try {
                Log.i("R2_EN", "setRoleInfo：jsonStr = " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                String userId = json.has("userId") ? json.getString("userId") : "";
                String userName = json.has("userName") ? json.getString("userName") : "";
                String serverId = json.has("serverId") ? json.getString("serverId") : "";
                String userTags = json.has("tags") ? json.getString("tags") : "";
                String r2uid = json.has("r2uid") ? json.getString("r2uid") : "";
                String device_id = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject customData = new JSONObject();
                customData.put("r2uid", r2uid);
                customData.put("device_id", device_id);
                Log.i("R2_EN", "showFAQs: update info:" +
                        "\n-----------------------------" +
                        "\nuserId: " + userId +
                        "\nuserName: " + userName +
                        "\nserverId: " + serverId +
                        "\nuserTags: " + userTags +
                        "\nr2uid: " + r2uid +
                        "\ndevice_id: " + device_id +
                        "\n-----------------------------");
                R2SDK.updateAIHelpUserInfo(userId, userName, serverId, userTags, customData);
            } catch (Exception e) {
                OnException(e.getMessage());
            }
        });
    }

    /**
     * Picks the role id string passed to the FAQ screen. If prefillText is present, its value is
     * ignored and the role is always "login_server"; otherwise loginState 0, 1 or 2 maps to
     * not_login_yet, login_r2 or login_server, so {"loginState":1} gives login_r2.
     */
    public void showFAQs(Activity activity, String jsonStr) {
        activity.runOnUiThread(() -> {
            try {
                Log.i("R2_EN", "showFAQs：jsonStr = " + jsonStr);
                //参数 loginState：    取值范围为0,1,2。0：还未登录；1：登录r2但是没有区服信息；2：是已登录游戏并且获取过区服信息
                JSONObject json = new JSONObject(jsonStr);
                // An absent isVIP means a non-VIP view.
                boolean isVip = json.has("isVIP") && json.getBoolean("isVIP");

                int state = 0;
                String showRoleId = "";
                if (!json.has("prefillText")) {
                    state = json.has("loginState") ? json.getInt("loginState") : 0;
                    // A loginState outside 0 to 2 matches no case and leaves showRoleId empty.
                    switch (state) {
                        //                        0未登录
                        case 0:
                            showRoleId = "not_login_yet";
                            break;
                        //                        1R2登录
                        case 1:
                            showRoleId = "login_r2";
                            break;
                        //                        2用户登录
                        case 2:
                            showRoleId = "login_server";
                            break;
                    }
                } else {
                    showRoleId = "login_server";
                }

                R2SDK.showAIHelpAllFAQSections(activity, showRoleId, isVip);
            } catch (Exception e) {
                OnException(e.getMessage());
            }
        });
    }
}
