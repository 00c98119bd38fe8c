package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.entity.User;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A tenant member: the user row with its join date and user type in the tenant.
 */
@Data
public class UserWithTenantInfoVO extends User {
    private LocalDateTime joinDate;
    /**
     * Boolean, so an unknown user type stays null rather than false.
     */
    private Boolean userType;
}
