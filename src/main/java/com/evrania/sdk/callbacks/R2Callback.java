/*
 * Answer of an SDK call: a result, an error, or the user's cancel.
 */
package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

public interface R2Callback<T> {
    void onSuccess(T t);

    void onError(R2Error error);

    void onCancel();
}
