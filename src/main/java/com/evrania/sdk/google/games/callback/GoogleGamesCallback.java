/*
 * Answer of a Play Games call.
 */
package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

public interface GoogleGamesCallback<T> {
    void onSuccess(T t);

    void onError(GoogleGamesError error);

    void onCancel();
}
