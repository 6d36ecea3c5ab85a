/*
 * Starts the R2SDK and bridges the game's login requests to it. Init hands the SDK a listener that
 * passes AIHelp unread counts to the game as R2_OnAIHelpMsgUpdate. Each login method moves to the
 * UI thread, calls the SDK login of its kind and answers R2_OnLoginSuccess (uid, token),
 * R2_OnLoginCancel or R2_OnLoginError (code, msg) through cb.SendMessageToUnity. The token check
 * and logout hand straight on to the SDK. No state is kept beyond the context and cb.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.beldevia.myheroesen.ConstantsStr;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2SDKListener;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;

public class R2LoginManager extends BaseManager {
    public R2LoginManager(Activity activity, ICallback cb) {
        super(activity, cb);
    }

    @Override
    public void Init() {
        Log.i("R2_EN", "================ R2LoginManager Init ================");
        R2SDK.init(context, new R2SDKListener() {
            @Override
            public void onMessageCountArrived(int count) {
                Log.i("R2_EN", "AIHelp unread count=>" + count);
                cb.SendMessageToUnity(ConstantsStr.Game.R2_OnAIHelpMsgUpdate, new HashMap<String, Object>() {{
                    put("count", count);
                }});
            }
        });
    }

    @Override
    public void Release() {
    }

    public boolean IsTokenExist() {
        boolean exist = R2SDK.isTokenExist(context);
        Log.i("R2_EN", "IsTokenExist=>" + exist);
        return exist;
    }

    public void DoLogout() {
        Log.i("R2_EN", "DoLogout");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.logout(context);
            }
        });
    }

    //R2账号(游客)登录
    public void DoR2Login() {
        Log.i("R2_EN", "DoR2Login");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.login(context, loginCallback("R2"));
            }
        });
    }

    //脸书登录
    public void DoR2LoginWithFacebookUid() {
        Log.i("R2_EN", "DoR2LoginWithFacebookUid");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.loginWithFacebookUid(context, loginCallback(ConstantsStr.LoginType.FACEBOOK));
            }
        });
    }

    //GG游戏登录
    public void DoR2LoginWithGoogleGamesUid() {
        Log.i("R2_EN", "DoR2LoginWithGoogleGamesUid");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.loginWithGoogleGamesUid(context, loginCallback(ConstantsStr.LoginType.GOOGLE_GAMES));
            }
        });
    }

    //GG账号登录
    public void DoR2LoginWithGoogleAccount() {
        Log.i("R2_EN", "DoR2LoginWithGoogleAccount");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.loginWithGoogleAccount(context, loginCallback(ConstantsStr.LoginType.GOOGLE_ACCOUNT));
            }
        });
    }

    //已保存的token登录
    public void DoR2LoginWithToken() {
        Log.i("R2_EN", "DoR2LoginWithToken");
        context.runOnUiThread(new Runnable() {
            public void run() {
                R2SDK.loginWithToken(context, loginCallback("Token"));
            }
        });
    }

    /**
     * One answer shape for every login kind; kind only tags the log line.
     */
    private R2Callback<ResponseLoginData> loginCallback(String kind) {
        return new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                Log.i("R2_EN", kind + " login success, uid=>" + data.getUid());
                cb.SendMessageToUnity(ConstantsStr.Game.R2_OnLoginSuccess, new HashMap<String, Object>() {{
                    put("uid", data.getUid());
                    put("token", data.getToken());
                }});
            }

            @Override
            public void onCancel() {
                Log.i("R2_EN", kind + " login cancelled");
                cb.SendMessageToUnity(ConstantsStr.Game.R2_OnLoginCancel, null);
            }

            @Override
            public void onError(R2Error r2Error) {
                Log.i("R2_EN", kind + " login error=>" + r2Error);
                cb.SendMessageToUnity(ConstantsStr.Game.R2_OnLoginError, new HashMap<String, Object>() {{
                    put("code", Integer.parseInt(r2Error.getCode()));
                    put("msg", r2Error.getDesc());
                }});
            }
        };
    }
}
