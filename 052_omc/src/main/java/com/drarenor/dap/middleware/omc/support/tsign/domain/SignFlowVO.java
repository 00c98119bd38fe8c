/*
 * Request data for creating a signing flow. It holds the business scene, the initiator account,
 * payer, platform, notice and redirect settings, the document's id and name, flags for adding the
 * signing time and for encryption, and any attachments. SignFlowResult returns the flowId of the
 * created flow. Every field is a plain property with no validation or defaults beyond Java's own.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

import java.util.List;

/**
 * 建立签署流程VO
 */
public class SignFlowVO {

  /**
   * 业务场景
   */
  private String businessScene;

  /**
   * 发起方帐号id
   */
  private String initiatorAccountId;

  /**
   * 付费方
   */
  private String payer;

  /**
   * 签署平台
   */
  private String signPlatform;

  /**
   * 签署流程通知类型
   */
  private String noticeType;

  /**
   * 签署流程通知地址
   */
  private String noticeUrl;

  /**
   * 重定向地址
   */
  private String redirectUrl;

  /**
   * 是否加上签署时间
   */
  private boolean addSignTime;

  /**
   * 合同Id
   */
  private String docId;
  /**
   * 合同名
   */
  private String docName;
  /**
   * 是否加密：true，false
   */
  private boolean encryption;

  /**
   * 签署附件
   */
  private List<SignAttachment> attachmentList;

  public String getBusinessScene() {
    return businessScene;
  }

  public void setBusinessScene(String businessScene) {
    this.businessScene = businessScene;
  }

  public String getInitiatorAccountId() {
    return initiatorAccountId;
  }

  public void setInitiatorAccountId(String initiatorAccountId) {
    this.initiatorAccountId = initiatorAccountId;
  }

  public String getPayer() {
    return payer;
  }

  public void setPayer(String payer) {
    this.payer = payer;
  }

  public String getSignPlatform() {
    return signPlatform;
  }

  public void setSignPlatform(String signPlatform) {
    this.signPlatform = signPlatform;
  }

  public String getNoticeType() {
    return noticeType;
  }

  public void setNoticeType(String noticeType) {
    this.noticeType = noticeType;
  }

  public String getNoticeUrl() {
    return noticeUrl;
  }

  public void setNoticeUrl(String noticeUrl) {
    this.noticeUrl = noticeUrl;
  }

  public String getRedirectUrl() {
    return redirectUrl;
  }

  public void setRedirectUrl(String redirectUrl) {
    this.redirectUrl = redirectUrl;
  }

  /**
   * A boolean getter uses the "is" prefix, so the property is named addSignTime; it defaults to
   * false when never set.
   */
  public boolean isAddSignTime() {
    return addSignTime;
  }

  public void setAddSignTime(boolean addSignTime) {
    this.addSignTime = addSignTime;
  }

  public String getDocId() {
    return docId;
  }

  /**
   * The docId stored here is sent as given, and nothing in this class checks that it matches
   * docName.
   */
  public void setDocId(String docId) {
    this.docId = docId;
  }

  public String getDocName() {
    return docName;
  }

  public void setDocName(String docName) {
    this.docName = docName;
  }

  /**
   * Defaults to false, so a flow is requested without encryption unless this is set explicitly.
   */
  public boolean isEncryption() {
    return encryption;
  }

  public void setEncryption(boolean encryption) {
    this.encryption = encryption;
  }

  /**
   * Unlike posList in SignCompanyVO, this list has no initial value and stays null until
   * setAttachmentList is called.
   */
  public List<SignAttachment> getAttachmentList() {
    return attachmentList;
  }

  /**
   * Stores the caller's list reference itself, so later changes to that list are visible through
   * getAttachmentList.
   */
  public void setAttachmentList(List<SignAttachment> attachmentList) {
    this.attachmentList = attachmentList;
  }
}
