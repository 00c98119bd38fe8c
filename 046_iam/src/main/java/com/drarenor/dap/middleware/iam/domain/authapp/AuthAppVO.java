package com.drarenor.dap.middleware.iam.domain.authapp;

import java.time.LocalDateTime;
import lombok.Data;

/**
 * An app authorization as listed. The sids are Long and may be null.
 */
@Data
public class AuthAppVO {
    private Long sid;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String sysId;
    private String type;
    private LocalDateTime createDate;
}
