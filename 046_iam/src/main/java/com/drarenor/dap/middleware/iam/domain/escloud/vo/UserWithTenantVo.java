package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import com.drarenor.dap.middleware.iam.domain.user.UserInfo;

/**
 * Groups a user, a tenant and a mapping in one result. It has no validation annotations, so the
 * NotBlank rules on MappingInfo are not triggered when this object alone is validated.
 */
public class UserWithTenantVo {
    private UserInfo userInfo;
    private TenantInfoVO tenantInfo;
    private MappingInfo mappingInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TenantInfoVO getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(TenantInfoVO tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public MappingInfo getMappingInfo() {
        return mappingInfo;
    }

    public void setMappingInfo(MappingInfo mappingInfo) {
        this.mappingInfo = mappingInfo;
    }
}
