package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

/**
 * Lombok accessors. userSid is boxed, so an absent user reads null, not 0.
 */
@Data
public class MessageTargetVO {
    private String opType;
    private String tenantId;
    private String userId;
    private Long userSid;
}
