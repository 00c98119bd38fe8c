/*
 * Pairs a user certification with a tenant certification for a contract; either one can be null
 * when its setter has not been called.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 合同放入账户信息
 */
public class ContractUserInfo {

  /**
   * Plain references that are stored as given, with no copying and no validation.
   */
  private UserCertification userCertification;
  private TenantCertification tenantCertification;

  /*
   * Getters and Setters
   */

  public UserCertification getUserCertification() {
    return userCertification;
  }

  public void setUserCertification(UserCertification userCertification) {
    this.userCertification = userCertification;
  }

  public TenantCertification getTenantCertification() {
    return tenantCertification;
  }

  public void setTenantCertification(TenantCertification tenantCertification) {
    this.tenantCertification = tenantCertification;
  }
}
