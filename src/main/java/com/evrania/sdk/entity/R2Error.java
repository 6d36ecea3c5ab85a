/*
 * An SDK error: a numeric code as text and its description.
 */
package com.evrania.sdk.entity;

public class R2Error {
    private final String code;
    private final String desc;

    public R2Error(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "R2Error{code=" + code + ", desc=" + desc + "}";
    }
}
