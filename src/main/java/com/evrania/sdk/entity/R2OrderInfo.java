/*
 * The game's side of one purchase: the product and the role that buys it.
 */
package com.evrania.sdk.entity;

/**
 * Holds the eight text fields of one purchase, set one by one through the setters; only productId
 * can be read back, and toString shows them all. Each field stays null until its setter runs.
 */
public class R2OrderInfo {
    private String productId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String userId;
    private String gameCno;
    private String extraData;

    public String getProductId() {
        return productId;
    }

    /**
     * The setters store what they are given without checks, so an empty string or null is kept as
     * it is.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Fields that were never set print as "null": an order with only productId "gem_1" prints as
     * "R2OrderInfo{productId=gem_1, serverId=null, ...}".
     */
    @Override
    public String toString() {
        return "R2OrderInfo{productId=" + productId + ", serverId=" + serverId + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", userId=" + userId
                + ", gameCno=" + gameCno + ", extraData=" + extraData + "}";
    }
}
