package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Types of marketing configs, stored as the ordinal: the platforms a goods opens with, the
 * platform strategies it opens with, and related (cross-selling) goods.
 */
public enum MarketingConfigTypeEnum {
    PLATFORM, PLATFORM_STRATEGY, RELATED;

    /**
     * The ordinal is the stored type (0 PLATFORM, 1 PLATFORM_STRATEGY, 2 RELATED), so the order
     * must not change.
     */
    public Integer getType() {
        return ordinal();
    }

    public static boolean isPlatform(Integer type) {
        // Both platform types count. A null type gives false.
        return type != null && (type == PLATFORM.ordinal() || type == PLATFORM_STRATEGY.ordinal());
    }
}
