/*
 * Incoming request for syncing a single tenant; it mirrors TenantSyncDTO field for field, and
 * toDTO builds that DTO by copying each of the five values. No field is checked, so nulls pass
 * straight through to the DTO.
 */
package com.drarenor.dap.middleware.iam.domain.migration;

public class TenantSyncRequest {

  private String tenantId;

  private Long tenantSid;

  private String sourceCloudArea;

  private String userToken;

  private String pwd;

  /**
   * Each setter is called by hand rather than through bean copying, so a field added to this class
   * needs a matching line here or the DTO will not receive it.
   */
  public TenantSyncDTO toDTO(){
    TenantSyncDTO dto = new TenantSyncDTO();
    dto.setTenantId(tenantId);
    dto.setSourceCloudArea(sourceCloudArea);
    dto.setUserToken(userToken);
    dto.setTenantSid(tenantSid);
    dto.setPwd(pwd);
    return dto;
  }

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

  @Override
  public String toString() {
    return "TenantSyncRequest{" +
        "tenantId='" + tenantId + '\'' +
        ", tenantSid=" + tenantSid +
        ", sourceCloudArea='" + sourceCloudArea + '\'' +
        ", userToken='" + userToken + '\'' +
        ", pwd='" + pwd + '\'' +
        '}';
  }
}
