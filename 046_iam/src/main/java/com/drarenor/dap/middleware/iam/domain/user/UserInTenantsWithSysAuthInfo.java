package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * A user's profile with a list of tenants, each carrying its system authorization info.
 */
@Data
public class UserInTenantsWithSysAuthInfo {
    private String address;
    private String cellphonePrefix;
    private String email;
    private String headImageUrl;
    private String phone;
    private String telephone;
    private List<TenantWithSysAuthInfo> tenants;
    private String userId;
    private String userName;
    private Long userSid;
}
