/*
 * Customer-signing response. It reads flowId and accountId from the response data in the same way
 * as SignCompanyResult.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 客户签署签的回传
 */
public class SignCustomerResult extends BaseTsign {

  /**
   * 流程id
   */
  private String flowId;

  /**
   * 用户帐号id
   */
  private String accountId;

  public String getAccountId() {
    this.accountId = this.getDataValue("accountId");
    return accountId;
  }

  public String getFlowId() {
    this.flowId = this.getDataValue("flowId");
    return flowId;
  }
}
