/*
 * Notice kinds, each pairing a path with a description. The constants are plain data with getters
 * and no lookup method.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum IamSysNoticeEnum {

    INTELLY_INTERNAL_TENANT_SYNC("", "内部ISV智客租户同步"),
    INTELLY_EXTERNAL_TENANT_SYNC("", "外部部ISV智客租户同步"),

    OM_INTELLY_INTERNAL_TENANT_SYNC("", "OM内部ISV智客租户同步"),
    OM_INTELLY_EXTERNAL_TENANT_SYNC("", "OM外部ISV智客租户同步"),
    ;


    private final String path;

    private final String desc;


    IamSysNoticeEnum(String path, String desc) {
        this.path = path;
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public String getDesc() {
        return desc;
    }
}
