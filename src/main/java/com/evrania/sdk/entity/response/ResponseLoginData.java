/*
 * Answer of a login: the account's uid and its session token.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseBaseData {
    private final String uid;
    private final String token;

    public ResponseLoginData(String code, String msg, JSONObject data, String uid, String token) {
        super(code, msg, data);
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
