package com.drarenor.dap.middleware.iam.domain.user;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ApplyTenantVO {
    private String content;
    private LocalDateTime dueDate;
    private String inviteApp;
    private String tenantId;
    private int tenantSid;
}
