/*
 * Pairs a user sid with a tenant sid, set either through the two-argument constructor or through
 * setters on an empty instance; both are boxed and may be null.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class UserInTenantSimpleDTO {
    private Long userSid;
    private Long tenantSid;

    public UserInTenantSimpleDTO() {
    }

    public UserInTenantSimpleDTO(Long userSid, Long tenantSid) {
        this.userSid = userSid;
        this.tenantSid = tenantSid;
    }

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }
}
