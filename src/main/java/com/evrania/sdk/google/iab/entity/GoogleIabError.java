/*
 * A billing error: the store's response code and what went wrong.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabError {
    private final int code;
    private final String description;

    public GoogleIabError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "GoogleIabError{code=" + code + ", description=" + description + "}";
    }
}
