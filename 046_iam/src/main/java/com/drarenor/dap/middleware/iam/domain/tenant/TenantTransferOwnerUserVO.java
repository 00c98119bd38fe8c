package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * The tenant's previous owner and its new owner, with an e-mail address.
 */
@Data
public class TenantTransferOwnerUserVO {
    private String email;
    private String oldUserId;
    private String oldUserName;
    private String tenantName;
    private String userId;
    private String userName;
}
