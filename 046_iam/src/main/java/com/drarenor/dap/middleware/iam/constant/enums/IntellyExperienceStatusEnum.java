/*
 * Application review states, each with an integer status and a display name, plus checks on the
 * raw integer.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * 智客体验申请enum
 */
public enum IntellyExperienceStatusEnum {

    INIT(0, "审核中"),

    REJECTED(1, "已驳回"),

    CONFIRMED(2, "审核通过"),

    EXPIRED(3, "已过期");


    private int status;

    private String name;

    IntellyExperienceStatusEnum(int status, String name) {
        this.status = status;
        this.name = name;
    }

    /**
     * Counts as already applied only for status 0 (in review) or 2 (approved). A status of 1, 3 or
     * null returns false, so a new application is allowed after rejection or expiry.
     */
    public static boolean alreadyApplied(Integer status) {
        if (status == null) {
            return false;
        }
        return INIT.getStatus() == status || CONFIRMED.getStatus() == status;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the extension-status lookup, a null or unknown status returns "".
     */
    public static String getStatusName(Integer status) {
        if (status != null) {
            for (IntellyExperienceStatusEnum value : values()) {
                if (value.getStatus() == status) {
                    return value.getName();
                }
            }
        }
        return "";
    }
}
