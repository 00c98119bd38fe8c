/*
 * Request data for a company signature: the flow id, a third-party order number, the seal id, a
 * document password and the signature positions.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业签署签VO
 */
public class SignCompanyVO {

  /**
   * 流程id
   */
  private String flowId;

  /**
   * 第三方请求订单号
   */
  private String thirdOrderNo;

  /**
   * 印章Id
   */
  private String sealId;

  /**
   * 文档密码
   */
  private String docPwd;

  /**
   * 签名位置数组
   */
  private List<SignPosition> posList = new ArrayList<>();

  public String getFlowId() {
    return flowId;
  }

  public void setFlowId(String flowId) {
    this.flowId = flowId;
  }

  public String getThirdOrderNo() {
    return thirdOrderNo;
  }

  public void setThirdOrderNo(String thirdOrderNo) {
    this.thirdOrderNo = thirdOrderNo;
  }

  public String getSealId() {
    return sealId;
  }

  public void setSealId(String sealId) {
    this.sealId = sealId;
  }

  public String getDocPwd() {
    return docPwd;
  }

  public void setDocPwd(String docPwd) {
    this.docPwd = docPwd;
  }

  /**
   * posList starts as an empty ArrayList, so callers can add positions straight to the returned
   * list without calling setPosList first.
   */
  public List<SignPosition> getPosList() {
    return posList;
  }

  /**
   * Replaces the list reference without copying it; passing null makes getPosList return null
   * afterwards.
   */
  public void setPosList(List<SignPosition> posList) {
    this.posList = posList;
  }
}
