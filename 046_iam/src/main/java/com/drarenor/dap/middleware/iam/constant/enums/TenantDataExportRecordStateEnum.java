package com.drarenor.dap.middleware.iam.constant.enums;

/**
 * tenant_data_export_record.state: 0 in progress, 1 completed, 2 cancelled, 3 failed, 4 expired.
 */
public enum TenantDataExportRecordStateEnum {

    IN_PROGRESS(0),
    COMPLETED(1),
    CANCELLED(2),
    FAILED(3),
    EXPIRED(4);

    /**
     * A primitive int, unlike the Integer of the other enums here, so getValue never returns null
     * and compares with ==.
     */
    private final int value;

    TenantDataExportRecordStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
