package com.drarenor.dap.middleware.iam.domain.dealer;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A dealer with its tenant.
 */
@Data
public class DealerVO {
    private long sid;
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private String customerId;
    /**
     * sid, tenantSid and status are primitives, so they read 0 when unset.
     */
    private int status;
    private String remark;
    private LocalDateTime createDate;
}
