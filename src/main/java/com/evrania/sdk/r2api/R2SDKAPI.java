/*
 * Holds what the SDK's parts share after init: the game's SDK listener.
 */
package com.evrania.sdk.r2api;

import com.evrania.sdk.callbacks.R2SDKListener;

public class R2SDKAPI {
    private static final R2SDKAPI instance = new R2SDKAPI();
    private R2SDKListener sdkListener;

    public static R2SDKAPI getInstance() {
        return instance;
    }

    public R2SDKListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(R2SDKListener listener) {
        sdkListener = listener;
    }
}
