package com.drarenor.dap.middleware.iam.domain.service.permission;

import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

/**
 * The converter base is bound to ServiceTenantTrustRelation. ownerSid and targetSid may be null,
 * but sid cannot.
 */
@Data
public class TenantTrustRelationVO extends AbstractConverter<ServiceTenantTrustRelation> {
    private String ownerId;
    private Long ownerSid;
    private long sid;
    private String targetId;
    private Long targetSid;
}
