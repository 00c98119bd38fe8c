package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * How imported roles and organizations are applied to a user: replace all, or only append.
 */
public enum UpdateModeEnum {

    /**
     * The constants are lower camel case so name() equals the type string, e.g.
     * valueOf("onlyAppend").
     */
    all("all"),
    onlyAppend("onlyAppend");

    private final String type;

    UpdateModeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
