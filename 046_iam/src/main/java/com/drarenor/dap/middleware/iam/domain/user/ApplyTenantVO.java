package com.drarenor.dap.middleware.iam.domain.user;


import lombok.Data;

/**
 * The due date stays an unparsed string, and tenantSid is an int.
 */
@Data
public class ApplyTenantVO {
    private String content;
    private String dueDate;
    private String inviteApp;
    private String tenantId;
    private int tenantSid;
}
