/*
 * Plain bean of eleven values, each kept in a private field behind a getter and setter, with no
 * logic or validation. Every field starts null and is filled only through its setter.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

public class MultiTenantMailVO {

  private String goodsName;
  private String createUserName;
  /**
   * Ids are kept as strings, and nothing here checks that an id matches its paired name.
   */
  private String createUserId;
  private String sourceTenantName;
  private String sourceTenantId;
  /**
   * LocalDateTime carries no time zone or offset, so whoever fills createDate and expireTime must
   * agree on the zone the values refer to.
   */
  private LocalDateTime createDate;
  private String subTenantName;
  private String subTenantId;
  private String ownUserName;
  /**
   * totalUsage is text rather than a number, so it is carried as given and can't be summed or
   * compared numerically without parsing.
   */
  private String totalUsage;
  private LocalDateTime expireTime;

  public String getGoodsName() {
    return goodsName;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  public String getCreateUserName() {
    return createUserName;
  }

  public void setCreateUserName(String createUserName) {
    this.createUserName = createUserName;
  }

  public String getCreateUserId() {
    return createUserId;
  }

  public void setCreateUserId(String createUserId) {
    this.createUserId = createUserId;
  }

  public String getSourceTenantName() {
    return sourceTenantName;
  }

  public void setSourceTenantName(String sourceTenantName) {
    this.sourceTenantName = sourceTenantName;
  }

  public String getSourceTenantId() {
    return sourceTenantId;
  }

  public void setSourceTenantId(String sourceTenantId) {
    this.sourceTenantId = sourceTenantId;
  }

  public LocalDateTime getCreateDate() {
    return createDate;
  }

  public void setCreateDate(LocalDateTime createDate) {
    this.createDate = createDate;
  }

  public String getSubTenantName() {
    return subTenantName;
  }

  public void setSubTenantName(String subTenantName) {
    this.subTenantName = subTenantName;
  }

  public String getSubTenantId() {
    return subTenantId;
  }

  public void setSubTenantId(String subTenantId) {
    this.subTenantId = subTenantId;
  }

  public String getOwnUserName() {
    return ownUserName;
  }

  public void setOwnUserName(String ownUserName) {
    this.ownUserName = ownUserName;
  }

  public String getTotalUsage() {
    return totalUsage;
  }

  public void setTotalUsage(String totalUsage) {
    this.totalUsage = totalUsage;
  }

  public LocalDateTime getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(LocalDateTime expireTime) {
    this.expireTime = expireTime;
  }
  
  
}
