package com.drarenor.dap.middleware.iam.domain.sync;

/**
 * Change kind of a synchronised record.
 */
public enum FlagEnum {

    ADD(1),
    UPDATE(2),
    DELETE(3);

    private final Integer value;

    FlagEnum(Integer value) {
        this.value = value;
    }

    /**
     * Boxed but never null, since each constant sets its value when created.
     */
    public Integer getValue() {
        return value;
    }
}
