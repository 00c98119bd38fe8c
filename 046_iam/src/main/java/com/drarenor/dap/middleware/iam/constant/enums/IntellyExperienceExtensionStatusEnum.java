/*
 * Extension review states, each with an integer status and a display name.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum IntellyExperienceExtensionStatusEnum {

    INIT(0, "审核中"),

    REJECTED(1, "已驳回"),

    CONFIRMED(2, "延期成功");


    private int status;

    private String name;

    IntellyExperienceExtensionStatusEnum(int status, String name) {
        this.status = status;
        this.name = name;
    }

    /**
     * The status is unboxed only after the null check. A null or unknown status returns "无" rather
     * than "".
     */
    public static String getStatusName(Integer status) {
        if (status != null) {
            for (IntellyExperienceExtensionStatusEnum value : values()) {
                if (value.getStatus() == status) {
                    return value.getName();
                }
            }
        }
        return "无";
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
