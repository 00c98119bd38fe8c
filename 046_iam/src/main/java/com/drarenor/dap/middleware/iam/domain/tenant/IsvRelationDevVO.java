package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A developer tenant related to an ISV tenant.
 */
@Data
public class IsvRelationDevVO {
    /**
     * devTenantSid reads 0 when unset; createDate may be null.
     */
    private long devTenantSid;
    private String devTenantId;
    private String devTenantName;
    private String remark;
    private LocalDateTime createDate;
}
