package com.drarenor.dap.middleware.gmc.constant.enums;

import java.util.Arrays;
import java.util.Objects;

/**
 * Trial types of goods (goods.trial_type).
 */
public enum GoodsTrialTypeEnum {
    APPLY_TRIAL(1), TRIAL_EXPERIENCE(2), SIMULATED_EXPERIENCE(3);

    private final Integer value;

    GoodsTrialTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * null is never contained.
     */
    public static boolean contains(Integer value) {
        return Arrays.stream(values()).anyMatch(e -> Objects.equals(e.value, value));
    }

    /**
     * Throws IllegalArgumentException for null or an unknown value. Use contains first to check
     * without an exception.
     */
    public static GoodsTrialTypeEnum fromValue(Integer value) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("trialType " + value));
    }
}
