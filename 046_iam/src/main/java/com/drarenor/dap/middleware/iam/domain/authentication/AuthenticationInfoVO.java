/*
 * Groups a user certification and a tenant certification into one mutable holder; both start null
 * and change only through their own getter and setter, with no check between the two.
 */
package com.drarenor.dap.middleware.iam.domain.authentication;

public class AuthenticationInfoVO {

    //用户认证信息
    private UserCertificationVO userCertification;

    //租户认证信息
    private TenantCertificationVO tenantCertification;

    public UserCertificationVO getUserCertification() {
        return userCertification;
    }

    public void setUserCertification(UserCertificationVO userCertification) {
        this.userCertification = userCertification;
    }

    public TenantCertificationVO getTenantCertification() {
        return tenantCertification;
    }

    public void setTenantCertification(TenantCertificationVO tenantCertification) {
        this.tenantCertification = tenantCertification;
    }
}
