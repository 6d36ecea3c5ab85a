/*
 * A Play Games error: its status code and message.
 */
package com.evrania.sdk.google.games.entity;

public class GoogleGamesError {
    private final int code;
    private final String message;

    public GoogleGamesError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "GoogleGamesError{code=" + code + ", message=" + message + "}";
    }
}
