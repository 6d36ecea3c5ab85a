/*
 * Binds a Facebook, Google Play Games or Google account uid, given in a JSON string, to the
 * account through R2SDK.bindWithNewThirdPartyUid and reports the result through
 * cb.SendMessageToUnity. Each public bind method parses its JSON on the UI thread, requires a
 * "uid" key and passes a fixed type string. Every SDK reply goes into DoBindCallback, tagged with
 * the matching ConstantsStr.LoginType. That one handler decides success only by code 200 and adds
 * a nickname lookup chosen by the tag. The class has no fields of its own, and Init, Release and
 * onCompleted are empty.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.beldevia.myheroesen.ConstantsStr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定多账号
 */
public class R2BindManager extends BaseManager implements R2APICallback {
    public R2BindManager(Activity activity, ICallback cb) {
        super(activity, cb);
    }

    @Override
    public void Init() {

    }



    @Override
    public void Release() {
    }

    /**
     * Empty, because each bind method below hands R2SDK its own anonymous callback and never
     * passes this object.
     */
    @Override
    public void onCompleted(int code, String msg, Object o) {

    }


    //绑定脸书账号
    public void DoR2BindFacebook(String jsonstr) {
        // runOnUiThread runs the block at once if the caller is already on the main thread and
        // queues it otherwise, so the method may return before parsing or binding. Invalid JSON
        // and a missing uid are reported through OnException.
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    // Valid JSON without "uid", for example {"id":"123"}, stops here with no bind
                    // request; checking first keeps getString from throwing.
                    if (!reader.has("uid")){
                        OnException("R2_BindFacebook JsonStrError:" + jsonstr);
                        return;
                    }
                    String uid = reader.getString("uid");
                    //绑定脸书账号-----type 2=Facebook
                    R2SDK.bindWithNewThirdPartyUid(context, uid, "2", new R2APICallback<ResponseBindThirdPartyUidData>() {
                        @Override
                        public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
                            // The LoginType tag is what lets DoBindCallback choose which nickname
                            // lookup to add to the success message.
                            DoBindCallback(code,msg,data,ConstantsStr.LoginType.FACEBOOK);
                        }
                    });

                } catch (JSONException e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    //绑定GG游戏账号
    public void DoR2BindGoogleGames(String jsonstr) {
        // Same flow as DoR2BindFacebook; only the type string and the GOOGLE_GAMES tag differ.
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    if (!reader.has("uid")){
                        OnException("R2_BindGoogleGames JsonStrError:" + jsonstr);
                        return;
                    }
                    String uid = reader.getString("uid");
                    //绑定GoogleGames账号-----type 3=Google-Games
                    R2SDK.bindWithNewThirdPartyUid(context, uid, "3", new R2APICallback<ResponseBindThirdPartyUidData>() {
                        @Override
                        public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
                            DoBindCallback(code,msg,data,ConstantsStr.LoginType.GOOGLE_GAMES);
                        }
                    });

                } catch (JSONException e) {
                    OnException(e.getMessage());
                }
            }
        });
    }

    //绑定GG账号
    public void DoR2BindGoogleAccount(String jsonstr) {
        // Same flow again, with the type string for a Google account and the GOOGLE_ACCOUNT tag.
        context.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject reader;
                try {
                    reader = new JSONObject(jsonstr);

                    if (!reader.has("uid")){
                        OnException("R2_BindGoogleGames JsonStrError:" + jsonstr);
                        return;
                    }
                    String uid = reader.getString("uid");
                    //绑定Google账号-----type 8=Google
                    R2SDK.bindWithNewThirdPartyUid(context, uid, "8", new R2APICallback<ResponseBindThirdPartyUidData>() {
                        @Override
                        public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
                            DoBindCallback(code,msg,data,ConstantsStr.LoginType.GOOGLE_ACCOUNT);
                        }
                    });

                } catch (JSONException e) {
                    OnException(e.getMessage());
                }
            }
        });
    }


    /**
     * Turns a bind reply into one of two messages. Code 200 gives R2_OnBindThirdPartySuccess;
     * every other code gives R2_OnBindThirdPartyError with only code and msg. Example: code 200
     * with type FACEBOOK yields the keys code, msg, type, fbName and data.
     */
    private void DoBindCallback(int code, String msg, ResponseBindThirdPartyUidData data,String type){
        if (code == 200) {
            //绑定成功
            cb.SendMessageToUnity("R2_OnBindThirdPartySuccess", new HashMap<String, Object>() { {
                put("code", code);
                put("msg", msg);
                put("type", type);
                // Each lookup sits in its own try, so any exception while reading the input uid or
                // resolving the name stores an empty string and the success message is still
                // built.
                if(type.equals(ConstantsStr.LoginType.FACEBOOK)){
                    try {
                        String inputTPUid = data.getInputTPUid();
                        put("fbName", NickNameUtils.getFbNickname(context,inputTPUid));
                    }catch (Exception e){
                        put("fbName", "");
                    }

                }else if(type.equals(ConstantsStr.LoginType.GOOGLE_GAMES)){
                    try {
                        String inputTPUid = data.getInputTPUid();
                        put("googleGamesNickname", NickNameUtils.getGoogleGamesNickname(context,inputTPUid));
                    }catch (Exception e){
                        put("googleGamesNickname", "");
                    }
                }else if(type.equals(ConstantsStr.LoginType.GOOGLE_ACCOUNT)){
                    try {
                        String inputTPUid = data.getInputTPUid();
                        put("googleGamesNickname", SharedPreferenceUtil.getGoogleAccountIdNameMapping(context,inputTPUid));
                    }catch (Exception e){
                        put("googleGamesNickname", "");
                    }
                }
                // data.getData() is stored as its toString text, so the map holds a string for
                // this key rather than the object.
                put("data",  data.getData().toString());
                put("msg", msg);
            } });
        } else {
            cb.SendMessageToUnity("R2_OnBindThirdPartyError", new HashMap<String, Object>() { {
                put("code", code);
                put("msg", msg);
            } });
        }
    }

}
