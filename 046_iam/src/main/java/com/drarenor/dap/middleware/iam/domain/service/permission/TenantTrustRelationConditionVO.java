package com.drarenor.dap.middleware.iam.domain.service.permission;

import lombok.Data;

@Data
public class TenantTrustRelationConditionVO {
    private long ownerSid;
    /**
     * The primitive page fields read 0 when the request leaves them out.
     */
    private int pageNum;
    private int pageSize;
}
