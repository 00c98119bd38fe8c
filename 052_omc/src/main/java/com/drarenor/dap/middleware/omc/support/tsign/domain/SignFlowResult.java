package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 建立签署流程结果
 */
public class SignFlowResult extends BaseTsign {

  /**
   * 流程id
   */
  private String flowId;

  public String getFlowId() {
    this.flowId = this.getDataValue("flowId");
    return flowId;
  }
}
