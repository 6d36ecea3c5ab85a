/*
 * Handles Google Play pre-registration rewards, the Play store rating page, and account deletion
 * and its cancellation through R2SDK. Every call runs on the UI thread through
 * context.runOnUiThread. Pre-registration takes its arguments from a JSON string and sends nothing
 * back. The two account methods pass the SDK's code and msg on to cb.SendMessageToUnity. No state
 * is kept, and Init and Release are empty.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.acct.AcctCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class R2GoogleFuncManager extends BaseManager {
    public R2GoogleFuncManager(Activity activity, ICallback cb) {
        super(activity, cb);
    }

    @Override
    public void Init() {
    }

    /**
     * Always returns true; no version is checked.
     */
    public boolean IsGoogleNewVersion(){
        return  true;
    }

    @Override
    public void Release() {
    }

    /**
     * GP预登记奖励
     */
    public void GetPreRegistAward(String jsonstr) {
        Log.i("R2_EN", "GetPreRegistAward==>"+jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    // Only r2Uid is checked. A missing roleId, serverId, pre_reg_rwds or extradata
                    // makes getString throw JSONException, which the catch passes to OnException.
                    if (!reader.has("r2Uid")){
                        OnException("RoleListRequest JsonStrError:" + jsonstr);
                        return;
                    }
                    String r2Uid = reader.getString("r2Uid");
                    String roleId = reader.getString("roleId");
                    String serverId = reader.getString("serverId");
                    String preRegRwds = reader.getString("pre_reg_rwds");
                    String extradata = reader.getString("extradata");
                    // No callback is passed, so nothing is reported back to the caller for this
                    // request.
                    R2SDK.googlePreRegistrationBonus(context, r2Uid, roleId,  serverId, preRegRwds, extradata);
                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    /**
     * GP跳转到商店评论
     */
    public void GoToRateAppInGooglePlay() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Takes no input, so there is nothing to parse or check; it only has to run on the
                // UI thread.
                R2SDK.rateAppInGooglePlay(context);
            }
        });
    }

    /**
     * R2 账号注销
     */
    public void DoR2DeleteAccount() {
        Log.i("R2_EN", "DoR2DeleteAccount==>Android调用了DoR2DeleteAccount方法！！");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.delAccountWithCallback(context, new AcctCallback() {
                    @Override
                    public void onCompleted(int code, String msg) {
                        Log.i("r2_DeleteAccount", "delAccountWithCallback callback code = " + code);
                        // This message is sent for every outcome despite its success name, so the
                        // receiver must check code. The log branch treats 0 as success. The
                        // if/else inside the map initializer only logs and adds no entries.
                        cb.SendMessageToUnity("R2_OnDeleteAccountSuccess", new HashMap<String, Object>() { {
                            put("code", code);
                            put("msg", msg);
                            if (code == 0) {
                                Log.i("DeleteAccount", "注销账号成功！ ");
                            } else {
                                Log.i("DeleteAccount", "注销账号失败！ ");
                            }
                        } });
                    }
                });
            }
        });
    }

    /**
     * R2 取消账号注销
     */
    public void DoR2CancelDeleteAccount() {
        Log.i("R2_EN", "DoR2CancelDeleteAccount==>Android调用了DoR2CancelDeleteAccount方法！！");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.cancelDelAccountWithCallback(context, new AcctCallback() {
                    @Override
                    public void onCompleted(int code, String msg) {
                        Log.i("r2_sdk_demo", "cancelDelAccountWithCallback callback code = " + code);
                        // As with deletion, this is sent whether cancelling succeeded or not; code
                        // 0 is logged as success and any other value as failure.
                        cb.SendMessageToUnity("R2_OnCancelDeleteAccountSuccess", new HashMap<String, Object>() { {
                            put("code", code);
                            put("msg", msg);
                            if (code == 0) {
                                Log.i("r2_sdk_demo", "cancelDelAccountWithCallback success");
                            } else {
                                Log.i("r2_sdk_demo", "cancelDelAccountWithCallback failed");
                            }
                        } });
                    }
                });
            }
        });
    }



}
