/*
 * Defines service statuses, each with an integer code, a Chinese label and an English description.
 * Static methods look up the label, description, membership or deliverability for a code, and each
 * scans values() and compares the boxed codes with equals.
 */
package com.drarenor.dap.middleware.omc.constant.enums;

public enum  ServiceStatusEnum {

    UNDELIVERED(0, "未交付", "Undelivered"),
    SERVICEING(1, "服务中", "In service"),
    WAITING_CONFIRMED(2, "待确认", "Waiting for confirmation"),
    REJECTED(3, "驳回", "Rejected"),
    COMPLETED(4, "已完成", "Completed");

    public Integer getValue() {
        return value;
    }

    private final Integer value;
    private final String name;
    private final String describe;

    ServiceStatusEnum(Integer value, String name, String describe) {
        this.value = value;
        this.name = name;
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or unknown code returns an empty string rather than null.
     */
    public static String getName(Integer val) {
        if(val == null) return "";
        for (ServiceStatusEnum objEnum : ServiceStatusEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return objEnum.name;
            }
        }
        return "";
    }

    /**
     * Uses the same scan as getName but returns the English text, so 2 gives "Waiting for
     * confirmation".
     */
    public static String getDescribe(Integer val) {
        if(val == null) return "";
        for (ServiceStatusEnum objEnum : ServiceStatusEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return objEnum.describe;
            }
        }
        return "";
    }

    /**
     * A null argument returns false, because equals against null is false for every constant.
     */
    public static boolean contains(Integer val) {
        for (ServiceStatusEnum objEnum : ServiceStatusEnum.values()) {
            if (objEnum.getValue().equals(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是可交付状态
     */
    public static boolean isDeliver(Integer val) {
        // Codes 0, 1 and 3 are deliverable; 2, 4 and null are not.
        return UNDELIVERED.getValue().equals(val)
                || SERVICEING.getValue().equals(val)
                || REJECTED.getValue().equals(val)
                ;
    }


    /**
     * Prints all three fields rather than just the constant name.
     */
    @Override
    public String toString() {
        return "ServiceStatusEnum{" +
                "value=" + value +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
