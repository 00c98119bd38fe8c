package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.auth.AuthoredUser;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The account and initial password sent to a user created by a tenant admin.
 */
@Data
@NoArgsConstructor
public class UserAccountPasswordVO {
    private String userId;
    private String account;
    private String password;
    private String tenantId;
    private String tenantName;
    private String sourceAppId;
    private Boolean type;
    private List<String> types;

    /**
     * The account is the user's e-mail, and the tenant comes from the operator, not the user.
     * sourceAppId and types stay null.
     */
    public UserAccountPasswordVO(UserEnterpriseVO user, AuthoredUser operator) {
        this.userId = user.getId();
        this.account = user.getEmail();
        this.password = user.getPassword();
        this.tenantId = operator.getTenantId();
        this.tenantName = operator.getTenantName();
        this.type = user.getUserType();
    }
}
