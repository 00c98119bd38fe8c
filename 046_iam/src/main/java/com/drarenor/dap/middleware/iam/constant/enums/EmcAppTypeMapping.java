/*
 * Maps source identifiers to app-type names.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum EmcAppTypeMapping {

    WeCom("weCom", "wecom"),
    DingTalk("dingTalk", "dingding");

    private final String appType;
    private final String comeFrom;

    EmcAppTypeMapping(String appType, String comeFrom) {
        this.appType = appType;
        this.comeFrom = comeFrom;
    }

    /**
     * getAppType("dingding") returns "dingTalk". An unknown value is returned as given, and null
     * returns null, since the constant is the receiver of equals.
     */
    public static String getAppType(String comeFrom) {
        for (EmcAppTypeMapping value : values()) {
            if (value.comeFrom.equals(comeFrom)) {
                return value.appType;
            }
        }
        return comeFrom;
    }
}
