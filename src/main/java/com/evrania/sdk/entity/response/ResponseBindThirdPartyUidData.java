/*
 * Answer of a bind: the third-party uid the game gave and the account data after the bind.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindThirdPartyUidData extends ResponseBaseData {
    private final String inputTPUid;

    public ResponseBindThirdPartyUidData(String code, String msg, JSONObject data, String inputTPUid) {
        super(code, msg, data);
        this.inputTPUid = inputTPUid;
    }

    public String getInputTPUid() {
        return inputTPUid;
    }
}
