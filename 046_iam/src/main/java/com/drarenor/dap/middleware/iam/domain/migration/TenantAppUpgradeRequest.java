/*
 * Request for moving tenants from old apps to new ones. checkParams requires the tenant list and
 * both mappings to be present, and toDTO copies the four fields into a TenantAppUpgradeDTO. toDTO
 * checks nothing itself, so checkParams must run first if empty input is to be refused.
 */
package com.drarenor.dap.middleware.iam.domain.migration;

import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class TenantAppUpgradeRequest {

  // 需要升级的租户集合
  private List<String> tenantIds;

  // 是否过期原系统
  private Boolean expiredOldApp;

  // 应用映射关系，key：原系统，value：新系统
  private Map<String, String> apps;

  // 应用action映射关系
  // key: 原系统应用ID
  // value: key: oldActionId, value: newActionId
  private Map<String,Map<String,String>> actions;

  public TenantAppUpgradeDTO toDTO(){
    TenantAppUpgradeDTO dto = new TenantAppUpgradeDTO();
    // Lists and maps are handed over by reference, so the DTO shares them with this request.
    dto.setTenantIds(tenantIds);
    // The DTO names this flag expiredOldSys; the Boolean may be null and is passed on as is.
    dto.setExpiredOldSys(expiredOldApp);
    dto.setApps(apps);
    dto.setActions(actions);
    return dto;
  }

  public void checkParams(){
    // Spring Assert.notEmpty throws IllegalArgumentException with the given message when the
    // collection or map is null or has no entries; the first failing check stops the rest.
    Assert.notEmpty(tenantIds,"租户ID集合不能为空");
    Assert.notEmpty(apps,"旧新appId映射关系不能为空");
    Assert.notEmpty(actions,"旧新应用action映射关系不能为空");
  }

  public List<String> getTenantIds() {
    return tenantIds;
  }

  public void setTenantIds(
      List<String> tenantIds) {
    this.tenantIds = tenantIds;
  }

  public Boolean getExpiredOldApp() {
    return expiredOldApp;
  }

  public void setExpiredOldApp(Boolean expiredOldApp) {
    this.expiredOldApp = expiredOldApp;
  }

  public Map<String, String> getApps() {
    return apps;
  }

  public void setApps(
      Map<String, String> apps) {
    this.apps = apps;
  }

  public Map<String,Map<String,String>> getActions() {
    return actions;
  }

  public void setActions(
      Map<String,Map<String,String>> actions) {
    this.actions = actions;
  }

  @Override
  public String toString() {
    return "TenantAppUpgradeRequest{" +
        "tenantIds=" + tenantIds +
        ", expiredOldApp=" + expiredOldApp +
        ", apps=" + apps +
        ", actions=" + actions +
        '}';
  }
}
