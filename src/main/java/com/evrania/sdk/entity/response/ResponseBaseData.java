/*
 * A server answer: code (a number as text, "200" for success), message and data.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBaseData {
    private final String code;
    private final String msg;
    private final JSONObject data;

    public ResponseBaseData(String code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
