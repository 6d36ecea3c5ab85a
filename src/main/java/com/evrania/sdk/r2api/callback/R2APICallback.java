/*
 * Answer of an account API call: a result code (200 for success), its message and the data.
 */
package com.evrania.sdk.r2api.callback;

public interface R2APICallback<T> {
    void onCompleted(int code, String msg, T data);
}
