package com.drarenor.dap.middleware.cac.domain.record;

import lombok.Data;

/**
 * A remark for all records of an order (OMC).
 */
@Data
public class RecordSyncVO {
    private String orderCode;
    /**
     * One remark that is set on every record sharing orderCode.
     */
    private String remark;
}
