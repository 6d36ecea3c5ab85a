/*
 * A Facebook error and its message.
 */
package com.evrania.sdk.facebook.entity;

public class FbError {
    private final String message;

    public FbError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FbError{message=" + message + "}";
    }
}
