/*
 * Maps the integer source codes 0 and 1 to short text labels, which getName looks up by code.
 */
package com.drarenor.dap.middleware.omc.constant.enums;

public enum CloudDeviceSourceEnum {
    ORDER(0, "order"),
    PRE(1, "pre_order"),
    ;

    public Integer getValue() {
        return value;
    }

    private final Integer value;
    private final String name;

    CloudDeviceSourceEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans the constants in declaration order; a null or unmatched code such as 5 yields an empty
     * string, never null.
     */
    public static String getName(Integer val) {
        if(val == null) return "";
        for (CloudDeviceSourceEnum objEnum : CloudDeviceSourceEnum.values()) {
            if (objEnum.value.equals(val)) {
                return objEnum.name;
            }
        }
        return "";
    }
}
