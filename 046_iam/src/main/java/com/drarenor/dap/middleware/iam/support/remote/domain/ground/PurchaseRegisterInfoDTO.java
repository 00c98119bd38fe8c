/*
 * Holds one purchase registration for a tenant as a mutable bean whose Jackson annotations fix
 * part of its JSON names. Fields marked with @JsonProperty use the capitalised names given there,
 * such as PurchaseUserCount, while the rest take Jackson's default names from their getters, such
 * as tenantId. Setters store values without checks, so any field may be null.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.ground;

import com.drarenor.dap.middleware.iam.domain.ground.dto.CustomAttributeDTO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

/**
 * @ClassName: com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterInfoDTO
 * @Description: 购买信息注册DTO
 */
public class PurchaseRegisterInfoDTO {

  /**
   *租户标识
   */
  private Long tenantSid;
  private String tenantId;
  private String customerId;
  private String tenantName;
  private String purchaseId;

  /**
   * 购买用户数量
   */
  @JsonProperty(value = "PurchaseUserCount")
  private Integer purchaseUserCount;




  /**
   * 购买明细
   */
  @JsonProperty(value = "PurchaseDetail")
  private List<CustomAttributeDTO> purchaseDetail;

  /**
   * 产品标识
   */
  @JsonProperty(value = "ProductId")
  private String productId;


  /**
   * Unlike productId, productName has no annotation and maps as productName, so with default
   * Jackson settings, which match names case-sensitively, a key ProductName would not fill it.
   */
  private String productName;

  /**
   * 过期时间
   */
  @JsonProperty(value = "ExpiredTime")
  private LocalDateTime expiredTime;

  /**
   * 模板名称 不指定具体格式
   */
  @JsonProperty(value = "PurchaseModuleName")
  private Object purchaseModuleName;

  /**
   * 云系统信息
   */
  @JsonProperty(value = "PlatformInfos")
  private List<String> platformInfos;

  /**
   * 付款类型
   */
  private String paymentType;
  /**
   * These four keep default JSON names like paymentType; cloud is a Boolean wrapper, so an absent
   * value stays null rather than false.
   */
  private String customUnit;
  private String categoryId;
  private Boolean cloud;

  public Integer getPurchaseUserCount() {
    return purchaseUserCount;
  }

  public void setPurchaseUserCount(Integer purchaseUserCount) {
    this.purchaseUserCount = purchaseUserCount;
  }

  public List<CustomAttributeDTO> getPurchaseDetail() {
    return purchaseDetail;
  }

  public void setPurchaseDetail(List<CustomAttributeDTO> purchaseDetail) {
    this.purchaseDetail = purchaseDetail;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  /**
   * LocalDateTime carries no zone or offset, and Jackson reads or writes it only when a java.time
   * module is registered.
   */
  public LocalDateTime getExpiredTime() {
    return expiredTime;
  }

  public void setExpiredTime(LocalDateTime expiredTime) {
    this.expiredTime = expiredTime;
  }

  /**
   * Typed as Object because the template name has no fixed shape; under untyped binding a JSON
   * string, number, object or array arrives as String, Number, Map or List, so check the type
   * before casting.
   */
  public Object getPurchaseModuleName() {
    return purchaseModuleName;
  }

  public void setPurchaseModuleName(Object purchaseModuleName) {
    this.purchaseModuleName = purchaseModuleName;
  }

  public List<String> getPlatformInfos() {
    return platformInfos;
  }

  public void setPlatformInfos(List<String> platformInfos) {
    this.platformInfos = platformInfos;
  }

  public String getPaymentType() {
    return paymentType;
  }

  public void setPaymentType(String paymentType) {
    this.paymentType = paymentType;
  }

  public String getCustomUnit() {
    return customUnit;
  }

  public void setCustomUnit(String customUnit) {
    this.customUnit = customUnit;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  /**
   * Returns the wrapper as stored; unboxing it in a condition throws NullPointerException when
   * cloud was never set.
   */
  public Boolean getCloud() {
    return cloud;
  }

  public void setCloud(Boolean cloud) {
    this.cloud = cloud;
  }

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public Long getTenantSid() {
    return tenantSid;
  }

  public void setTenantSid(Long tenantSid) {
    this.tenantSid = tenantSid;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public String getTenantName() {
    return tenantName;
  }

  public void setTenantName(String tenantName) {
    this.tenantName = tenantName;
  }

  public String getPurchaseId() {
    return purchaseId;
  }

  public void setPurchaseId(String purchaseId) {
    this.purchaseId = purchaseId;
  }
}
