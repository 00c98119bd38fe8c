package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Metering categories of resource goods (dict resourceCategory); OTHER may be linked many times.
 */
public enum ResourceCategoryEnum {
    /**
     * Values are lower-case, unlike the constant names.
     */
    SAAS("saas"), SINGLE("single"), PHONE("phone"), OTHER("other");

    private final String category;

    ResourceCategoryEnum(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
