/*
 * Answer of a role list request: the roles of one account.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONArray;

public class ResponseRoleListData extends ResponseBaseData {
    private final JSONArray roleList;

    public ResponseRoleListData(String code, String msg, JSONArray roleList) {
        super(code, msg, null);
        this.roleList = roleList;
    }

    public JSONArray getRoleList() {
        return roleList;
    }
}
