/*
 * Carries one tenant's sync inputs: an id and sid, the source cloud area, a user token and pwd;
 * TenantSyncRequest.toDTO fills it field by field.
 */
package com.drarenor.dap.middleware.iam.domain.migration;

public class TenantSyncDTO {

  private String tenantId;
  /**
   * Boxed Long, so a sid that was never set stays null rather than 0.
   */
  private Long tenantSid;
  private String sourceCloudArea;
  private String userToken;
  private String pwd;

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public String getSourceCloudArea() {
    return sourceCloudArea;
  }

  public void setSourceCloudArea(String sourceCloudArea) {
    this.sourceCloudArea = sourceCloudArea;
  }

  public String getUserToken() {
    return userToken;
  }

  public void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  public Long getTenantSid() {
    return tenantSid;
  }

  public void setTenantSid(Long tenantSid) {
    this.tenantSid = tenantSid;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }
}
