/*
 * Mutable holder that ties one tenant sid to a coupon plan's sid, name and code plus a short
 * discount description. It has only the implicit public no-arg constructor and does no checks, so
 * each field stays null until its setter runs, and the getters return exactly what was last set.
 */
package com.drarenor.dap.middleware.iam.domain.dealer;

/**
 * 返回給前端的優惠碼訊息
 */
public class TenantCouponVO {
  //租戶id
  private Long tenantSid;
  //優惠碼計畫ID
  private Long couponPlanSid;
  //優惠碼計畫名稱
  private String couponPlanName;
  //優惠碼代號
  private String couponPlanCode;
  //發放折扣優惠簡述
  private String couponName;


  public Long getCouponPlanSid() {
    return couponPlanSid;
  }

  public void setCouponPlanSid(Long couponPlanSid) {
    this.couponPlanSid = couponPlanSid;
  }

  public String getCouponPlanName() {
    return couponPlanName;
  }

  public void setCouponPlanName(String couponPlanName) {
    this.couponPlanName = couponPlanName;
  }

  public String getCouponPlanCode() {
    return couponPlanCode;
  }

  public void setCouponPlanCode(String couponPlanCode) {
    this.couponPlanCode = couponPlanCode;
  }

  public String getCouponName() {
    return couponName;
  }

  public void setCouponName(String couponName) {
    this.couponName = couponName;
  }

  public Long getTenantSid() {
    return tenantSid;
  }

  public void setTenantSid(Long tenantSid) {
    this.tenantSid = tenantSid;
  }

}
