/*
 * The SDK's entry to Firebase: getToken hands the request for this client's FCM token on to
 * R2FirebaseMessageUtil, which answers through the callback.
 */
package com.evrania.sdk.aj;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.tracking.firebase.R2FirebaseMessageUtil;

public class R2Firebase {
    private static final R2Firebase instance = new R2Firebase();

    public static R2Firebase getInstance() {
        return instance;
    }

    public void getToken(R2Callback<String> callback) {
        R2FirebaseMessageUtil.getToken(callback);
    }
}
