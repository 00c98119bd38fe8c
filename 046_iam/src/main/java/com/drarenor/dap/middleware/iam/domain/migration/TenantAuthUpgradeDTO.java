/*
 * Holds the inputs of a tenant authorization upgrade for one app: the tenant ids, the app id, the
 * source cloud area and a user token, with plain accessors and a field-by-field toString.
 */
package com.drarenor.dap.middleware.iam.domain.migration;

import java.util.List;

public class TenantAuthUpgradeDTO {

  /**
   * Stored by reference; setTenantIds keeps the caller's list rather than copying it.
   */
  private List<String> tenantIds;

  private String appId;

  private String sourceCloudArea;

  private String userToken;

  public List<String> getTenantIds() {
    return tenantIds;
  }

  public void setTenantIds(
      List<String> tenantIds) {
    this.tenantIds = tenantIds;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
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

  @Override
  public String toString() {
    return "TenantAuthUpgradeDTO{" +
        "tenantIds=" + tenantIds +
        ", appId='" + appId + '\'' +
        ", sourceCloudArea='" + sourceCloudArea + '\'' +
        ", userToken='" + userToken + '\'' +
        '}';
  }
}
