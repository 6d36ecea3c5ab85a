/*
 * Reaches Twitter login, account binding, account switching, sharing and logout through
 * reflection, so com.evrania.sdk.twitter.R2TwitterApi only has to be present at runtime. Each
 * public method first checks with Class.forName that the class exists and returns silently if it
 * does not. It then calls the static method of the same name with its arguments and logs the
 * outcome. Reflection failures are caught and logged, never rethrown, and this class never invokes
 * the callback itself. The instance is a lazily created singleton.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class R2Twitter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static R2Twitter instance;
    /**
     * This fully qualified name serves both the presence check and every reflective call, so it
     * must match the target class's package and name exactly.
     */
    private static final String R2TwitterApi = "com.evrania.sdk.twitter.R2TwitterApi";

    public static R2Twitter getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (R2Twitter.class) {
                if (instance == null) {
                    instance = new R2Twitter();
                }
            }
        }
        return instance;
    }

    /**
     * check if R2TwitterApi is used
     */
    public boolean isR2TwitterApiUsed() {
        boolean isUsed = true;

        try {
            // Class.forName loads and initialises the class by name. A ClassNotFoundException, or
            // any other Exception, makes the method return false.
            Class.forName(R2TwitterApi);
            R2Logger.i("R2TwitterApi is used");
        } catch (Exception e) {
            R2Logger.e("R2TwitterApi is NOT used");
            isUsed = false;
        }

        return isUsed;
    }


    /**
     * login to TWITTER
     */
    public void doLogin(Activity activity, R2Callback<ResponseLoginData> callback) {

        // The check runs on every call, so each public method repeats the Class.forName lookup and
        // its log line.
        if (!isR2TwitterApiUsed())
            return;

        try {
            R2Logger.i("R2Twitter doLogin is calling");
            // The Class array must match the parameter types declared by R2TwitterApi.doLogin
            // exactly, because a reflective method lookup applies no widening or boxing.
            R2ReflectHelper.invokeStaticMethod(
                    R2TwitterApi,
                    "doLogin",
                    new Class[]{Activity.class, R2Callback.class},
                    new Object[]{activity, callback}
            );
            // This line is reached only when invokeStaticMethod returns normally. It says nothing
            // about whether the login itself succeeded; that result comes through the callback.
            R2Logger.i("R2Twitter doLogin is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Twitter doLogin Exception => " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * bind TWITTER
     */
    public void bindTwitter(Activity activity, String token, R2APICallback<ResponseBindThirdPartyUidData> callback) {

        if (!isR2TwitterApiUsed())
            return;

        try {
            R2Logger.i("R2Twitter bindTwitter is calling");
            R2ReflectHelper.invokeStaticMethod(
                    R2TwitterApi,
                    "bindTwitter",
                    new Class[]{Activity.class, String.class, R2APICallback.class},
                    new Object[]{activity, token, callback}
            );
            R2Logger.i("R2Twitter bindTwitter is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Twitter bindTwitter Exception => " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * switch account TWITTER
     */
    public void switchByTwitter(Activity activity, boolean isSwitch, R2APICallback<ResponseLoginData> callback) {

        if (!isR2TwitterApiUsed())
            return;

        try {
            R2Logger.i("R2Twitter switchByTwitter is calling");
            R2ReflectHelper.invokeStaticMethod(
                    R2TwitterApi,
                    "switchByTwitter",
                    new Class[]{Activity.class, Boolean.class, R2APICallback.class},
                    new Object[]{activity, isSwitch, callback}
            );
            R2Logger.i("R2Twitter switchByTwitter is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Twitter switchByTwitter Exception => " + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * This follows the same reflective pattern for sharing. linkUrl and text are passed through
     * without checks, so handling null values is left to R2TwitterApi.
     */
    public void startTwitterShare(Activity activity, String linkUrl, String text, R2Callback<String> callback) {

        if (!isR2TwitterApiUsed())
            return;

        try {
            R2Logger.i("R2Twitter startTwitterShare is calling");
            R2ReflectHelper.invokeStaticMethod(
                    R2TwitterApi,
                    "startTwitterShare",
                    new Class[]{Activity.class, String.class, String.class, R2Callback.class},
                    new Object[]{activity, linkUrl, text, callback}
            );
            R2Logger.i("R2Twitter startTwitterShare is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Twitter startTwitterShare Exception => " + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * log out
     */
    public void logout() {

        if (!isR2TwitterApiUsed())
            return;

        try {
            R2Logger.i("R2Twitter logout is calling");
            // Empty arrays select the static logout that takes no arguments.
            R2ReflectHelper.invokeStaticMethod(
                    R2TwitterApi,
                    "logout",
                    new Class[]{},
                    new Object[]{}
            );
            R2Logger.i("R2Twitter logout is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Twitter logout Exception => " + e.toString());
            e.printStackTrace();
        }

    }


}
