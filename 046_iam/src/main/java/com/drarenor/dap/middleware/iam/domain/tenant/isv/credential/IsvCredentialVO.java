package com.drarenor.dap.middleware.iam.domain.tenant.isv.credential;

import lombok.Data;

/**
 * The boxed sid can be null, unlike the primitive tenantSid.
 */
@Data
public class IsvCredentialVO {
    private String description;
    private Boolean disabled;
    private String orderBy;
    private Long sid;
    private long tenantSid;
}
