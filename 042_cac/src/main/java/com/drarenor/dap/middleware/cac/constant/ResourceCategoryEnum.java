package com.drarenor.dap.middleware.cac.constant;

/**
 * Resource categories of metered goods, as GMC's resourceCategory dictionary keys them.
 */
public enum ResourceCategoryEnum {
    /**
     * These strings must equal GMC's dictionary keys exactly, case included.
     */
    POINTS("points"), DMC_STORAGE("dmcStorage"), OTHER("other");

    private final String category;

    ResourceCategoryEnum(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
