/*
 * Company-signing response. Each getter re-reads flowId or accountId from the response data and
 * caches it in its field.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 企业签署签的回传
 */
public class SignCompanyResult extends BaseTsign {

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
