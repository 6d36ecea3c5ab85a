/*
 * Asks Firebase Cloud Messaging for this client's registration token and reports the result
 * through an R2Callback. The token arrives later, in the task's completion listener, so callers
 * must wait for the callback rather than for getToken to return. A failed task is reported as
 * error -4000 and a null or empty token as -4007. A null callback is allowed; the outcome is then
 * only logged.
 */
package com.evrania.sdk.tracking.firebase;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;

/**
 * @apiNote FCM Token
 */
public class R2FirebaseMessageUtil {
    /**
     * The same tag is used by the messaging service, so token and push logs can be filtered
     * together.
     */
    private static final String TAG = "r2_sdk_push";

    /**
     * 获取当前客户端到FCM的Token
     */
    public static void getToken(R2Callback<String> callback) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            R2Logger.w(TAG, "Fetching FCM registration token failed:" + task.getException());
                            if (callback != null) {
                                // FCM Token Failure
                                callback.onError(new R2Error("-4000", task.getException() + ""));
                            }
                            // Returning here keeps getResult from being called on a failed task,
                            // where it would throw instead of returning a value.
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        R2Logger.w(TAG, "Fetching FCM registration token:" + token);
                        // TextUtils.isEmpty covers both null and "", so either case is reported as
                        // -4007 rather than passed to onSuccess.
                        if (!TextUtils.isEmpty(token)) {
                            if (callback != null) {
                                callback.onSuccess(token);
                            }
                        } else {
                            if (callback != null) {
                                // FCM Token is null
                                callback.onError(new R2Error("-4007", "token is null"));
                            }
                        }
                    }
                });
    }
}
