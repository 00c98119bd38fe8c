package com.drarenor.dap.middleware.iam.domain.user;

import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user with the tenant of the request.
 */
@Data
@NoArgsConstructor
public class UserInfoWithTenantInfoVO extends UserInfo {
    private String tenantId;
    private String tenantName;

    public UserInfoWithTenantInfoVO(UserInfo user) {
        // Copies every property user can read and this class can write, matched by name.
        BeanUtils.copyProperties(user, this);
    }
}
