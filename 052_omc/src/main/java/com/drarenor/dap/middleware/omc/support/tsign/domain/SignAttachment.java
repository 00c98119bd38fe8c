/*
 * Names one attachment by its file key and display name. SignFlowVO carries a list of these when a
 * signing flow is created.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 签署附件
 */
public class SignAttachment {

  /**
   * 附件文件key
   */
  private String attachmentFilekey;

  /**
   * 附件名
   */
  private String attachmentName;

  /**
   * The key is stored exactly as given; nothing here checks that it refers to an uploaded file.
   */
  public String getAttachmentFilekey() {
    return attachmentFilekey;
  }

  public void setAttachmentFilekey(String attachmentFilekey) {
    this.attachmentFilekey = attachmentFilekey;
  }

  public String getAttachmentName() {
    return attachmentName;
  }

  public void setAttachmentName(String attachmentName) {
    this.attachmentName = attachmentName;
  }
}
