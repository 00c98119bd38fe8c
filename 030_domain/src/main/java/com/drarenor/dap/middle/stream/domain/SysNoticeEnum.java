/*
 * Maps each system notice kind to a fixed request path, which callers read back through path().
 */
package com.drarenor.dap.middle.stream.domain;

public enum SysNoticeEnum {

  // 整合平台新租户初始化
  APP_NEW("/api/app/initialize"),

  APP_RENEW("/api/app/tenant/renew/notices"),

  APP_EXPIRED("/api/app/tenant/expired/notices"),

  APP_ADD_PURCHASE("/api/app/tenant/add/purchase/notices"),

  APP_USER_JOINED("/api/app/tenant/user/joined"),
  // 年月度报表定时任务触发
  APP_MONTHLY("/api/app/monthly"),

  EMP_DISABLE("/api/app/tenant/emp/disabled"),

  AUTH_USER("/api/app/user/auth/notice"),

  // 企业删除
  DELETE_CORP("/api/app/tenant/corp/deleted"),
  // 付费方案首订单
  APP_PACK_NEW("/api/app/tenant/purchase/pack"),
  // 新增用户和企业的关联
  BIND_USER_EMP("/api/app/tenant/bind/user/emp"),
  // 小BU初始化
  SERVICE_NEW("/salesOrder/api/app/initialize"),
  // 整合平台租户初始化订单更新
  APP_CALLBACK("/api/omc/v2/orders/initialize/update");

  private String path;

  /**
   * Would leave path null, but every constant here passes a path string, so none uses this form.
   */
  SysNoticeEnum() {
  }

  SysNoticeEnum(String path) {
    this.path = path;
  }

  /**
   * Returns the path given at construction; for example, SERVICE_NEW yields
   * "/salesOrder/api/app/initialize", unlike the other constants, which start with "/api/".
   */
  public String path() {
    return this.path;
  }
}
