/*
 * Answer of a Facebook call.
 */
package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

public interface FbICallback<T> {
    void onSuccess(T t);

    void onCancel();

    void onError(FbError error);
}
