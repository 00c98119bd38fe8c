package com.drarenor.dap.middleware.iam.domain.usermapping;

import lombok.Data;

/**
 * One mapping of a verify user id to a user and employee in a tenant.
 */
@Data
public class UserMappingQueryResultVO {
    private String empId;
    private String empName;

    private String providerId;
    private String tenantId;
    private String userId;
    private String userName;
    private Long userSid;
    private String verifyUserId;
}
