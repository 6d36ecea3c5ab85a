/*
 * Answer of a Google Play billing call.
 */
package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

public interface GoogleIabCallback<T> {
    void onSuccess(T t);

    void onError(GoogleIabError e);

    void onCancel();
}
