/*
 * Holds a signing-service account id together with the sid of a contract; the boxed Long lets the
 * sid be null when it has not been set.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 账户VO
 */
public class AccountVO {

  /**
   * accountId
   */
  private String accountId;
  /**
   * sid
   */
  private Long contractSid;

  /*
   * Getters and Setters
   */

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public Long getContractSid() {
    return contractSid;
  }

  public void setContractSid(Long contractSid) {
    this.contractSid = contractSid;
  }
}
