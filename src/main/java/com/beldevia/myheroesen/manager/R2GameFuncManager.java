/*
 * Exposes game features to the caller as methods that mostly take a JSON string: Google Play Games
 * achievements, gift-code redemption, role reporting, role listing, Facebook link sharing and the
 * device id. Each JSON method runs on the UI thread through context.runOnUiThread. It checks for
 * the keys it needs and calls the matching R2SDK, R2GoogleGamesApi or R2FacebookApi function. The
 * outcome comes back later through that function's callback and is passed to cb.SendMessageToUnity
 * under a fixed message name. Bad input and exceptions while setting up a request go to
 * OnException from BaseManager. The class keeps no fields, and Init and Release do nothing.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 游戏功能
 * 成就 兑换码 角色信息提交 角色列表 分享至FB
 */
public class R2GameFuncManager extends BaseManager {
    public R2GameFuncManager(Activity activity, ICallback cb) {
        super(activity, cb);
    }

    @Override
    public void Init() {
    }

    @Override
    public void Release() {
    }


    //GG 解锁成就
    public boolean UnlockAchievement(String jsonstr) {

        Log.i("R2_EN", "UnlockAchievement==>"+jsonstr);
        // A one-element array is used because the anonymous Runnable and callback can capture only
        // effectively final locals; the array reference stays final while its slot can still be
        // written.
        final boolean[] ret = {false};
        // Called from the game thread, the runnable is queued: wait for it, so the result it
        // writes is the one returned.
        final CountDownLatch done = new CountDownLatch(1);
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject reader = new JSONObject(jsonstr);
                    // A missing achId is reported with the text of RoleListRequest, so log readers
                    // should match on the JSON shown rather than the prefix.
                    if (!reader.has("achId")){
                        OnException("RoleListRequest JsonStrError:" + jsonstr);
                        return;
                    }
                    String achId = reader.getString("achId");
                    // If Google Play Games is not signed in, a sign-in starts first and the unlock
                    // runs only from its onSuccess. On error or cancel the failure goes to
                    // OnException and no unlock is attempted.
                    if (R2GoogleGamesApi.hasLoggedIn(context)) {
                        ret[0] = R2GoogleGamesApi.unlockAchievement(context, achId );
                    } else {
                        R2GoogleGamesApi.login(context, new GoogleGamesCallback<GoogleGamesUserInfo>() {
                            public void onSuccess(GoogleGamesUserInfo results) {
                                ret[0] = R2GoogleGamesApi.unlockAchievement(context,achId );
                            }

                            public void onError(GoogleGamesError e) {
                                OnException("R2GoogleGamesApi LoginFailed:"+ e.toString() );
                            }

                            public void onCancel() {
                                OnException("R2GoogleGamesApi onCancelLogin:");
                            }
                        });
                    }
                } catch (Exception e) {
                    OnException(e.getMessage());
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return  ret[0];
    }

    //获取唯一标识
    public String GetDeviceId() {
        // Unlike the other methods, this reads the Android ID directly on the calling thread
        // through DeviceUtil, so the value is returned at once.
        String deviceId = DeviceUtil.getAndroidId(context);
        Log.i("R2_EN", "GetDeviceId=>"+deviceId);
        return deviceId;
    }


    //兑换码
    public void Exchange(String jsonstr) {
        Log.i("R2_EN", "Exchange ="+jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    // Only "code" is checked first. A missing "serverId" or "roleId" makes
                    // getString throw JSONException, and the catch below passes its message to
                    // OnException.
                    if (!reader.has("code")) {
                        OnException("Exchange JsonStrError:" + jsonstr);
                        return;
                    }
                    String serverId = reader.getString("serverId");
                    String roleId = reader.getString("roleId");
                    String code = reader.getString("code");
                    // The language argument is always "en". Success sends no payload. Cancel and
                    // error share R2_OnExchangeFailed, and only error adds errorMsg, so a receiver
                    // can tell cancel apart only by the missing map.
                    R2SDK.consumeGiftCode(context, serverId, roleId, code, "en", new R2Callback<ResponseBaseData>() {

                        @Override
                        public void onSuccess(ResponseBaseData responseBaseData) {
                            // 成功
                            cb.SendMessageToUnity("R2_OnExchangeSuccess", null);
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                            cb.SendMessageToUnity("R2_OnExchangeFailed", null);
                        }

                        @Override
                        public void onError(R2Error r2Error) {
                            // 失败
                            cb.SendMessageToUnity("R2_OnExchangeFailed", new HashMap<String, Object>(){{
                                put("errorMsg", r2Error.getDesc());
                            }});
                        }
                    });

                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    //提交角色信息
    public void ReportRoleInfoRequest(String jsonstr) {
        Log.i("R2_EN", "ReportRoleInfoRequest = " + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    // All six keys must be present or nothing is sent. Only presence is checked,
                    // not type: getString also turns a numeric value into text, for example a
                    // roleLevel of 12 becomes "12".
                    if (!reader.has("roleId")|| !reader.has("roleName")|| !reader.has("roleLevel")|| !reader.has("isNewGameRole")|| !reader.has("r2Uid") || !reader.has("serverId")) {
                        OnException("ReportRoleInfoRequest JsonStrError:" + jsonstr);
                        return;
                    }
                    String roleId = reader.getString("roleId");
                    String roleName = reader.getString("roleName");
                    String roleLevel = reader.getString("roleLevel");
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so
                    // values such as "1" or "yes" count as false. A JSON true is read by getString
                    // as "true".
                    Boolean isNewGameRole = Boolean.parseBoolean(reader.getString("isNewGameRole"));
                    String serverId = reader.getString("serverId");
                    String r2Uid = reader.getString("r2Uid");

                    R2SDK.gameRoleAccountLogin(context, r2Uid, roleId, roleName, roleLevel, serverId, null, isNewGameRole, new R2Callback<ResponseGameLoginData>() {
                        @Override
                        public void onSuccess(ResponseGameLoginData responseGameLoginData) {
                            // The success message reuses the request name ReportRoleInfoRequest.
                            // The response code string goes through Integer.parseInt, so "200" is
                            // sent as 200, and the response data is sent as its toString text
                            // under jsonStr.
                            cb.SendMessageToUnity("ReportRoleInfoRequest", new HashMap<String, Object>(){{
                                put("code", Integer.parseInt(responseGameLoginData.getCode()));
                                put("msg", responseGameLoginData.getMsg());
                                put("jsonStr", responseGameLoginData.getData().toString());
                            }});
                        }
                        @Override
                        public void onCancel() {
                            // Cancel sends a null map, so the receiver gets the name with no
                            // fields.
                            cb.SendMessageToUnity("ReportRoleInfoRequestCancel", null);
                        }

                        @Override
                        public void onError(R2Error r2Error) {
                            cb.SendMessageToUnity("ReportRoleInfoRequestError", new HashMap<String, Object>(){{
                                // The error code is also parsed as an int, so success and error
                                // messages carry the same numeric code type.
                                put("code", Integer.parseInt(r2Error.getCode()));
                                put("msg", r2Error.getDesc());
                            }});
                        }
                    });

                } catch (Exception e) {
                    // The message is logged under R2_EN before it goes to OnException, so it
                    // appears in logcat even if OnException does nothing visible.
                    Log.i("R2_EN", "ReportRoleInfoRequest GetException= " + e.getMessage());
                    OnException(e.getMessage());
                }
            }
        });
    }

    //角色列表
    public void RoleListRequest(String jsonstr) {

        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    // r2Uid is the only input this request needs, so it is the only key checked.
                    if (!reader.has("r2Uid")) {
                        OnException("RoleListRequest JsonStrError:" + jsonstr);
                        return;
                    }
                    String r2Uid = reader.getString("r2Uid");

                    R2SDK.getGameRoleList(context,r2Uid, new R2Callback<ResponseRoleListData>() {
                        @Override
                        public void onSuccess(ResponseRoleListData responseRoleListData) {
                            // Same shape as role reporting: RoleListRequest carries code, msg and
                            // the role list's toString under jsonStr. Cancel and error use the
                            // names with Cancel and Error suffixes.
                            cb.SendMessageToUnity("RoleListRequest", new HashMap<String, Object>(){{
                                put("code", Integer.parseInt(responseRoleListData.getCode()));
                                put("msg", responseRoleListData.getMsg());
                                put("jsonStr", responseRoleListData.getRoleList().toString());
                            }});
                        }
                        @Override
                        public void onCancel() {
                            cb.SendMessageToUnity("RoleListRequestCancel", null);
                        }

                        @Override
                        public void onError(R2Error r2Error) {
                            cb.SendMessageToUnity("RoleListRequestError", new HashMap<String, Object>(){{
                                put("code", Integer.parseInt(r2Error.getCode()));
                                put("msg", r2Error.getDesc());
                            }});
                        }
                    });

                } catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    //分享至facebook回调
    public void ShareToFacebook(String jsonstr){
        Log.i("R2_EN", "ShareToFacebook jsonStr=>" + jsonstr);
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);
                    // Without shareLink the share dialog is never opened, and the failure goes to
                    // OnException instead of the share callback.
                    if (!reader.has("shareLink")) {
                        OnException("ShareToFacebook JsonStrError:" + jsonstr);
                        return;
                    }
                    String shareLink = reader.getString("shareLink");
                    // Success, cancel and error all send the same R2_OnShareToFacebookCallback
                    // with no payload, so the receiver learns only that the share flow ended, not
                    // how it ended.
                    R2FacebookApi.shareLinkContent(context, shareLink, new FbICallback<String>() {
                        public void onSuccess(String message) {
                            cb.SendMessageToUnity("R2_OnShareToFacebookCallback", null);
                        }

                        public void onCancel() {
                            cb.SendMessageToUnity("R2_OnShareToFacebookCallback", null);
                        }

                        public void onError(FbError error) {
                            cb.SendMessageToUnity("R2_OnShareToFacebookCallback", null);
                        }
                    });
                }  catch (Exception e) {
                    OnException(e.getMessage());
                }
            }
        });
    }
}
