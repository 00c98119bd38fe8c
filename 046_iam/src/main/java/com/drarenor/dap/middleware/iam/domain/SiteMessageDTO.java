package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

/**
 * tenantSid and userSid are primitive, so an absent value reads 0, not null.
 */
@Data
public class SiteMessageDTO {
    private String email;
    private String telephone;
    private String tenantId;
    private String tenantName;
    private long tenantSid;
    private String userId;
    private String userName;
    private long userSid;
}
