package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * A user's membership in one tenant; sid is distinct from userSid and tenantSid.
 */
@Data
public class UserInTenantVO {
    private String cardId;
    private String cardType;
    private Boolean disabled;
    private Integer enterpriseType;
    private String eocId;
    private String eocName;
    private long sid;
    private String tenantId;
    private String tenantName;
    private long tenantSid;
    private Boolean tenantVisible;
    private String userId;
    private String userName;
    private long userSid;
}
