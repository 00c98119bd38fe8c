package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A user in a tenant, with the tenant's owner and type.
 */
@Data
public class UserTenantSimpleVO {
    private Long userSid;
    private String userId;
    private String userName;
    private String userEmail;
    /**
     * tenantSid and type read 0 when unset; the boxed sids can be null.
     */
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private Long ownerUserSid;
    private Integer enterpriseType;
    private int type;
}
