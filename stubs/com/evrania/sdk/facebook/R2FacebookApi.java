/*
 * Stand-in for the SDK's Facebook plugin: Facebook's sharing service is not rebuilt. A link share
 * succeeds for a web link (http or https with a host) and fails for an empty or malformed one.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;

public class R2FacebookApi {
    private static final String TAG = "r2_sdk_fb";

    public static void shareLinkContent(Activity activity, String link, FbICallback<String> callback) {
        if (!isWebLink(link)) {
            R2Logger.e(TAG, "share refused: " + link);
            callback.onError(new FbError("not a web link: " + link));
            return;
        }
        R2Logger.i(TAG, "shared: " + link);
        callback.onSuccess(link);
    }

    /**
     * Also used by the Twitter stand-in.
     */
    public static boolean isWebLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
    }
}
