package com.drarenor.dap.middleware.iam.domain.user;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class UserWithTenantInfoVO {
    private LocalDateTime joinDate;
    private Boolean userType;
}
