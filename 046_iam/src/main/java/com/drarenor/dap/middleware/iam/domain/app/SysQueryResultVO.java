/*
 * Flat result shape for a system query that extends DevelopLanguage with identifiers, tenant,
 * flags, URIs, credentials and creator data; each field has only a getter and setter and no logic.
 * Primitive flags such as inside, common and platform default to false and tenantSid to 0. The
 * Boolean options linked, showEntry, showConsolePolicy, enableFunctionControl and authToCondition
 * stay null until set, so a reader must tell unset apart from false.
 */
package com.drarenor.dap.middleware.iam.domain.app;

import com.drarenor.dap.middleware.iam.domain.dev.DevelopLanguage;

import java.time.LocalDateTime;

public class SysQueryResultVO extends DevelopLanguage {

  /**
   * id is a string identifier held apart from the numeric tenantSid; idFirst and idSecond are
   * separate string parts, and nothing here ties them to id.
   */
  private String id;
  private long tenantSid;
  private String idFirst;
  private String idSecond;
  private String categoryId;
  /**
   * hasPermission and inside are primitives, so an unset value reads as false rather than null.
   */
  private boolean hasPermission;
  private boolean inside;
  private String hash;
  private String createBy;
  private LocalDateTime createDate;
  /**
   * secretKey and appToken are plain strings that their getters return unchanged; nothing in this
   * class masks them.
   */
  private String secretKey;// 秘钥
  private String backUri;
  private String metaUri;
  private String appToken;
  private boolean enableMultiRow;
  private boolean common;
  private boolean platform;
  /**
   * From here on the flags are Boolean wrappers, which allow a null third state that the primitive
   * flags above cannot hold; unboxing an unset one into a boolean throws NullPointerException.
   */
  private Boolean linked;

  private Boolean showEntry;

  private Boolean showConsolePolicy;
  //获取action的接口路径
  private String actionFilterUrl;

  private Boolean enableFunctionControl;

  private Boolean authToCondition;


  /**
   * Accessors follow JavaBeans naming: primitive booleans use is, while wrapper Booleans use get.
   */
  public boolean isEnableMultiRow() {
    return enableMultiRow;
  }

  public void setEnableMultiRow(boolean enableMultiRow) {
    this.enableMultiRow = enableMultiRow;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getIdFirst() {
    return idFirst;
  }

  public void setIdFirst(String idFirst) {
    this.idFirst = idFirst;
  }

  public String getIdSecond() {
    return idSecond;
  }

  public void setIdSecond(String idSecond) {
    this.idSecond = idSecond;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public boolean isInside() {
    return inside;
  }

  public void setInside(boolean inside) {
    this.inside = inside;
  }

  public boolean isHasPermission() {
    return hasPermission;
  }

  public void setHasPermission(boolean hasPermission) {
    this.hasPermission = hasPermission;
  }

  public String getHash() {
    return hash;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  public LocalDateTime getCreateDate() {
    return createDate;
  }

  public void setCreateDate(LocalDateTime createDate) {
    this.createDate = createDate;
  }

  public String getCreateBy() {
    return createBy;
  }

  public void setCreateBy(String createBy) {
    this.createBy = createBy;
  }

  /**
   * tenantSid is a primitive long here, unlike the Long tenantSid in ActionTenantVO, so an absent
   * tenant reads as 0.
   */
  public long getTenantSid() {
    return tenantSid;
  }

  public void setTenantSid(long tenantSid) {
    this.tenantSid = tenantSid;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }

  public String getBackUri() {
    return backUri;
  }

  public void setBackUri(String backUri) {
    this.backUri = backUri;
  }

  public String getMetaUri() {
    return metaUri;
  }

  public void setMetaUri(String metaUri) {
    this.metaUri = metaUri;
  }

  public String getAppToken() {
    return appToken;
  }

  public void setAppToken(String appToken) {
    this.appToken = appToken;
  }

  public boolean isCommon() {
    return common;
  }

  public void setCommon(boolean common) {
    this.common = common;
  }

  public boolean isPlatform() {
    return platform;
  }

  public void setPlatform(boolean platform) {
    this.platform = platform;
  }

  public Boolean getLinked() {
    return linked;
  }

  public void setLinked(Boolean linked) {
    this.linked = linked;
  }

  public Boolean getShowEntry() {
    return showEntry;
  }

  public void setShowEntry(Boolean showEntry) {
    this.showEntry = showEntry;
  }

  public Boolean getShowConsolePolicy() {
    return showConsolePolicy;
  }

  public void setShowConsolePolicy(Boolean showConsolePolicy) {
    this.showConsolePolicy = showConsolePolicy;
  }

  public String getActionFilterUrl() {
    return actionFilterUrl;
  }

  public void setActionFilterUrl(String actionFilterUrl) {
    this.actionFilterUrl = actionFilterUrl;
  }

  public Boolean getEnableFunctionControl() {
    return enableFunctionControl;
  }

  public void setEnableFunctionControl(Boolean enableFunctionControl) {
    this.enableFunctionControl = enableFunctionControl;
  }

  public Boolean getAuthToCondition() {
    return authToCondition;
  }

  public void setAuthToCondition(Boolean authToCondition) {
    this.authToCondition = authToCondition;
  }
}
