package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Status of a dealer appraisal plan (dealer_appraisal_plan.status).
 */
public enum AppraisalPlanStatusEnum {
    /**
     * Values are fixed in the constructor, so reordering the constants does not change them.
     */
    INACTIVE(0), ACTIVE(1), CLOSE(2);

    private final int value;

    AppraisalPlanStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
