/*
 * Answer of a game role's login; its data holds the role as stored.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseGameLoginData extends ResponseBaseData {
    public ResponseGameLoginData(String code, String msg, JSONObject data) {
        super(code, msg, data);
    }
}
