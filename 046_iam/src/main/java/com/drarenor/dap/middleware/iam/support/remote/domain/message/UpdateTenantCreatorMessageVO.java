package com.drarenor.dap.middleware.iam.support.remote.domain.message;

import lombok.Data;

/**
 * Carries both the owner's and the acting user's id and name.
 */
@Data
public class UpdateTenantCreatorMessageVO {
    private String customerId;
    private String email;
    private String id;
    private String name;
    private String ownerUserId;
    private String ownerUserName;
    private String phone;
    private String type;
    private String userId;
    private String userName;
}
