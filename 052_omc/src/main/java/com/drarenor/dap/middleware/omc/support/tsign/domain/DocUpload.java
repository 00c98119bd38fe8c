/*
 * Links a contract file sid with an optional template id. The constructors let callers set only
 * the sid or both values at once.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 文档上传.
 */
public class DocUpload {

  private Long contractFileSid;
  private String templateId;

  /**
   * The no-argument constructor leaves both fields null, which also allows setter-based
   * population.
   */
  public DocUpload() {
  }

  public DocUpload(Long contractFileSid) {
    this.contractFileSid = contractFileSid;
  }

  public DocUpload(Long contractFileSid, String templateId) {
    this.contractFileSid = contractFileSid;
    this.templateId = templateId;
  }

  public Long getContractFileSid() {
    return contractFileSid;
  }

  public void setContractFileSid(Long contractFileSid) {
    this.contractFileSid = contractFileSid;
  }

  public String getTemplateId() {
    return templateId;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }
}
