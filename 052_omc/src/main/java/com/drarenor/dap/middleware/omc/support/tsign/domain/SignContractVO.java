/*
 * Carries the contract sid, contract file sid and account id needed to sign a contract.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 合约签署VO
 */
public class SignContractVO {

  private long contractSid;
  private long contractFileSid;
  private String accountId;


  /*
   * Getters and Setters
   */

  public long getContractSid() {
    return contractSid;
  }

  public void setContractSid(long contractSid) {
    this.contractSid = contractSid;
  }

  public long getContractFileSid() {
    return contractFileSid;
  }

  public void setContractFileSid(long contractFileSid) {
    this.contractFileSid = contractFileSid;
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

}
