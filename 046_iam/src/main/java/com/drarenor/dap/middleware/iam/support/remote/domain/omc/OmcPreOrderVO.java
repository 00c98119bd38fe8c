/*
 * Carries one pre-order record as a mutable bean: identifiers, tenant and customer references,
 * notification settings, creator and modifier audit data, a start and end date, and a list of
 * detail lines. Every field is a reference type that starts null and changes only through its
 * setter. No method checks a value or links one field to another, so any consistency between them
 * is left to callers. toString turns most fields into a single line for logs.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.omc;

import java.time.LocalDateTime;
import java.util.List;

/**
 * @ClassName OmcPreOrderVO
 */

public class OmcPreOrderVO {

  /**
   * 预订单号
   */
  private Long sid;
  /**
   * 预订单编号
   */
  private String orderCode;
  /**
   * 立案单号
   */
  private String sourceBillCode;
  /**
   * 商务人员编号
   */
  private String businessCode;

  /**
   * 转单人员
   */
  private String shippingPersonnelCode;

  /**
   * 转单人员名称
   */
  private String shippingPersonnelName;

  /**
   * 部门编号
   */
  private String departCode;
  /**
   * 租户id
   */
  private Long tenantSid;

  /**
   * 租户编号
   */
  private String tenantId;

  /**
   * 租户名称
   */
  private String tenantName;

  /**
   * 潜在客户CRM
   */
  private String potentialCustomerId;

  /**
   * 正式客户CRM
   */
  private String customerId;

  /**
   * 备注信息
   */
  private String remark;

  /**
   * 批注信息
   */
  private String comment;


  /**
   * 备忘录
   */
  private String memo;

  /**
   * 立案单附件
   */
  private String sourceBillFile;

  /**
   * 是否发送邮件
   */
  private Boolean sendEmail;

  /**
   * 是否通知租户
   */
  private Boolean noticeTenant;

  /**
   * 邮箱
   */
  private String emails;


  /**
   * 单据类型
   */
  private Integer orderType;

  /**
   * 单据来源
   */
  private String orderSource;

  /**
   * 注册公司
   */
  private String companyId;

  /**
   * 发货类型
   */
  private Integer shippingType;

  /**
   * 授权书
   */
  private String authorizationFile;

  /**
   * 制单人
   */
  private String createById;

  /**
   * 制单日期
   */
  private LocalDateTime createDate;

  /**
   * 修改人
   */
  private String modifyById;

  /**
   * 修改日期
   */
  private LocalDateTime modifyDate;

  /**
   * 预订单详情
   */
  private List<PreOrderDetailVO> details;

  /**
   * 生效日期
   */
  private LocalDateTime effectiveDateTime;

  /**
   * 结束日期
   */
  private LocalDateTime expiredDateTime;


  /**
   * 是否需要初始化租户
   */
  private Boolean needInit;


  /**
   * 是否授权
   */
  private Integer authorization;


  /**
   * 发货情境
   */
  private String shipmentScenario;

  /**
   * expireNotice is kept as free text; nothing here parses it or relates it to expiredDateTime.
   */
  private String expireNotice;

  /**
   * A single String with no format check; like the fields below it, it is left out of toString.
   */
  private String operatorMail;


  /**
   * relateOrderCode is stored as given; nothing here checks it against orderCode.
   */
  private String relateOrderCode;

  //扩容申请标识
  private Boolean extensionFlag;

  /**
   * 套装编号
   */
  private String bundleCode;

    /**
     * 重试租户初始化
     */
    private Boolean retryInit;

  /**
   * shipmentScenario has accessors but, like every field declared after authorization, is not
   * printed by toString.
   */
  public String getShipmentScenario() {
    return shipmentScenario;
  }

  public void setShipmentScenario(String shipmentScenario) {
    this.shipmentScenario = shipmentScenario;
  }

  /**
   * sid is a Long wrapper and stays null until set; orderCode is a separate String and neither is
   * derived from the other.
   */
  public Long getSid() {
    return sid;
  }

  public void setSid(Long sid) {
    this.sid = sid;
  }

  public String getOrderCode() {
    return orderCode;
  }

  public void setOrderCode(String orderCode) {
    this.orderCode = orderCode;
  }

  public String getSourceBillCode() {
    return sourceBillCode;
  }

  public void setSourceBillCode(String sourceBillCode) {
    this.sourceBillCode = sourceBillCode;
  }

  public String getBusinessCode() {
    return businessCode;
  }

  public void setBusinessCode(String businessCode) {
    this.businessCode = businessCode;
  }

  public String getDepartCode() {
    return departCode;
  }

  public void setDepartCode(String departCode) {
    this.departCode = departCode;
  }

  public Long getTenantSid() {
    return tenantSid;
  }

  /**
   * tenantSid, tenantId and tenantName are independent; setting one does not fill or check the
   * others.
   */
  public void setTenantSid(Long tenantSid) {
    this.tenantSid = tenantSid;
  }

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public String getTenantName() {
    return tenantName;
  }

  public void setTenantName(String tenantName) {
    this.tenantName = tenantName;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getSourceBillFile() {
    return sourceBillFile;
  }

  public void setSourceBillFile(String sourceBillFile) {
    this.sourceBillFile = sourceBillFile;
  }

  /**
   * sendEmail and noticeTenant are Boolean wrappers with three states, true, false and null when
   * unset; Boolean.TRUE.equals treats null as false without throwing.
   */
  public Boolean getSendEmail() {
    return sendEmail;
  }

  public void setSendEmail(Boolean sendEmail) {
    this.sendEmail = sendEmail;
  }

  public Boolean getNoticeTenant() {
    return noticeTenant;
  }

  public void setNoticeTenant(Boolean noticeTenant) {
    this.noticeTenant = noticeTenant;
  }

  /**
   * The whole value is one String; no splitting, trimming or address check is done here.
   */
  public String getEmails() {
    return emails;
  }

  public void setEmails(String emails) {
    this.emails = emails;
  }

  /**
   * orderType and shippingType are numeric codes held as Integer; their meaning is not defined in
   * this class, and unboxing an unset value throws NullPointerException.
   */
  public Integer getOrderType() {
    return orderType;
  }

  public void setOrderType(Integer orderType) {
    this.orderType = orderType;
  }

  public String getCreateById() {
    return createById;
  }

  public void setCreateById(String createById) {
    this.createById = createById;
  }

  /**
   * The getter returns and the setter keeps the very list passed in, not a copy, so edits through
   * either side are seen by the other; null is accepted.
   */
  public List<PreOrderDetailVO> getDetails() {
    return details;
  }

  public void setDetails(List<PreOrderDetailVO> details) {
    this.details = details;
  }

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  /**
   * createDate and modifyDate are not filled automatically; callers set them, along with
   * createById and modifyById.
   */
  public LocalDateTime getCreateDate() {
    return createDate;
  }

  public void setCreateDate(LocalDateTime createDate) {
    this.createDate = createDate;
  }

  public String getModifyById() {
    return modifyById;
  }

  public void setModifyById(String modifyById) {
    this.modifyById = modifyById;
  }

  public LocalDateTime getModifyDate() {
    return modifyDate;
  }

  public void setModifyDate(LocalDateTime modifyDate) {
    this.modifyDate = modifyDate;
  }

  public String getOrderSource() {
    return orderSource;
  }

  public void setOrderSource(String orderSource) {
    this.orderSource = orderSource;
  }

  public String getShippingPersonnelCode() {
    return shippingPersonnelCode;
  }

  public void setShippingPersonnelCode(String shippingPersonnelCode) {
    this.shippingPersonnelCode = shippingPersonnelCode;
  }

  /**
   * potentialCustomerId and customerId are kept side by side; nothing here requires either to be
   * set or forbids both.
   */
  public String getPotentialCustomerId() {
    return potentialCustomerId;
  }

  public void setPotentialCustomerId(String potentialCustomerId) {
    this.potentialCustomerId = potentialCustomerId;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public String getCompanyId() {
    return companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public Integer getShippingType() {
    return shippingType;
  }

  public void setShippingType(Integer shippingType) {
    this.shippingType = shippingType;
  }

  public String getAuthorizationFile() {
    return authorizationFile;
  }

  public void setAuthorizationFile(String authorizationFile) {
    this.authorizationFile = authorizationFile;
  }

  /**
   * effectiveDateTime and expiredDateTime carry no zone, and the setters do not check that the
   * start comes before the end.
   */
  public LocalDateTime getEffectiveDateTime() {
    return effectiveDateTime;
  }

  public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
    this.effectiveDateTime = effectiveDateTime;
  }

  public LocalDateTime getExpiredDateTime() {
    return expiredDateTime;
  }

  public void setExpiredDateTime(LocalDateTime expiredDateTime) {
    this.expiredDateTime = expiredDateTime;
  }

  /**
   * needInit and retryInit are separate Boolean flags; this class does not tie one to the other.
   */
  public Boolean getNeedInit() {
    return needInit;
  }

  public void setNeedInit(Boolean needInit) {
    this.needInit = needInit;
  }

  public String getShippingPersonnelName() {
    return shippingPersonnelName;
  }

  public void setShippingPersonnelName(String shippingPersonnelName) {
    this.shippingPersonnelName = shippingPersonnelName;
  }

  /**
   * Prints the first 33 of the 40 fields in declaration order, ending at authorization. String
   * fields are wrapped in single quotes and others are not, and null prints as the word null, so
   * an unset orderCode gives orderCode='null' while an unset sid gives sid=null. details prints
   * through the list's own toString, which calls each element's toString. The text starts with
   * PreOrderVO{, so log searches should use that prefix.
   */
  @Override
  public String toString() {
    return "PreOrderVO{" +
            "sid=" + sid +
            ", orderCode='" + orderCode + '\'' +
            ", sourceBillCode='" + sourceBillCode + '\'' +
            ", businessCode='" + businessCode + '\'' +
            ", shippingPersonnelCode='" + shippingPersonnelCode + '\'' +
            ", shippingPersonnelName='" + shippingPersonnelName + '\'' +
            ", departCode='" + departCode + '\'' +
            ", tenantSid=" + tenantSid +
            ", tenantId='" + tenantId + '\'' +
            ", tenantName='" + tenantName + '\'' +
            ", potentialCustomerId='" + potentialCustomerId + '\'' +
            ", customerId='" + customerId + '\'' +
            ", remark='" + remark + '\'' +
            ", comment='" + comment + '\'' +
            ", memo='" + memo + '\'' +
            ", sourceBillFile='" + sourceBillFile + '\'' +
            ", sendEmail=" + sendEmail +
            ", noticeTenant=" + noticeTenant +
            ", emails='" + emails + '\'' +
            ", orderType=" + orderType +
            ", orderSource='" + orderSource + '\'' +
            ", companyId='" + companyId + '\'' +
            ", shippingType=" + shippingType +
            ", authorizationFile='" + authorizationFile + '\'' +
            ", createById='" + createById + '\'' +
            ", createDate=" + createDate +
            ", modifyById='" + modifyById + '\'' +
            ", modifyDate=" + modifyDate +
            ", details=" + details +
            ", effectiveDateTime=" + effectiveDateTime +
            ", expiredDateTime=" + expiredDateTime +
            ", needInit=" + needInit +
            ", authorization=" + authorization +
            '}';
  }

  public String getExpireNotice() {
    return expireNotice;
  }

  public void setExpireNotice(String expireNotice) {
    this.expireNotice = expireNotice;
  }

  public String getOperatorMail() {
    return operatorMail;
  }

  public void setOperatorMail(String operatorMail) {
    this.operatorMail = operatorMail;
  }

  public String getRelateOrderCode() {
    return relateOrderCode;
  }

  public void setRelateOrderCode(String relateOrderCode) {
    this.relateOrderCode = relateOrderCode;
  }

  /**
   * extensionFlag is read back exactly as set, null included, and does not appear in toString.
   */
  public Boolean getExtensionFlag() {
    return extensionFlag;
  }

  public void setExtensionFlag(Boolean extensionFlag) {
    this.extensionFlag = extensionFlag;
  }

  public String getBundleCode() {
    return bundleCode;
  }

  public void setBundleCode(String bundleCode) {
    this.bundleCode = bundleCode;
  }

    /**
     * retryInit follows the same rules: unset means null, and callers decide what null means.
     */
    public Boolean getRetryInit() {
        return retryInit;
    }

    public void setRetryInit(Boolean retryInit) {
        this.retryInit = retryInit;
    }
}
