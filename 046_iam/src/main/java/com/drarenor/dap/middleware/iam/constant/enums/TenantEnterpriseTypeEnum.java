package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * tenant.enterprise_type: 0 individual tenant, 1 enterprise tenant.
 */
public enum TenantEnterpriseTypeEnum {

    INDIVIDUAL_TENANT(0, "个人租户"),
    ENTERPRISE_TENANT(1, "企业租户");

    /**
     * getName returns this stored label, not the constant name that name() gives.
     */
    private final Integer value;
    private final String name;

    TenantEnterpriseTypeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * A null value gives false, because equals is called on the constant's value.
     */
    public static boolean contains(Integer value) {
        for (TenantEnterpriseTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unknown or null value gives an empty string rather than null.
     */
    public static String getName(Integer value) {
        for (TenantEnterpriseTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e.name;
            }
        }
        return "";
    }
}
