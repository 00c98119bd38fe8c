package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 预订单：人工授权、应用变更、SaaS出货等不经付款的开通单
 */
@Entity
@Table(name = "pre_order")
public class PreOrder extends BaseEntity {

    /**
     * Pre-order number, capped at 32 characters, while relateOrderCode and sourceBillCode allow
     * 64.
     */
    @Column(name = "order_code", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '预订单号'")
    private String orderCode;

    /**
     * Per the column comment 0 is manual authorization and 1 is application change. The DDL
     * default 0 applies only when the insert leaves the column out; otherwise a null field is
     * stored as null.
     */
    @Column(name = "order_type", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '类型（0.人工授权 1.应用变更）'")
    private Integer orderType;

    /**
     * orderSource and sourceBillCode together name the upstream bill; PreOrderDetail keeps the
     * same pair as sourceId and sourceCode, with the same lengths.
     */
    @Column(name = "order_source", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '来源'")
    private String orderSource;

    @Column(name = "source_bill_code", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '来源单号'")
    private String sourceBillCode;

    @Column(name = "business_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '业务员'")
    private String businessCode;

    @Column(name = "shipping_personnel_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '出货人员代号'")
    private String shippingPersonnelCode;

    @Column(name = "shipping_personnel_name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '出货人员姓名'")
    private String shippingPersonnelName;

    @Column(name = "depart_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '部门代号'")
    private String departCode;

    /**
     * The tenant is kept as sid, id and name side by side, so the name here is whatever was
     * written with the row.
     */
    @Column(name = "tenant_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '租户sid'")
    private Long tenantSid;

    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    @Column(name = "tenant_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    /**
     * Both a potential-customer number and a customer number are kept; either may be null.
     */
    @Column(name = "potential_customer_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '潜客编号'")
    private String potentialCustomerId;

    @Column(name = "customer_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '客户编号'")
    private String customerId;

    @Column(name = "company_id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '公司别'")
    private String companyId;

    /**
     * Per the column comment 0 is shipment, 1 is loan, 2 is other; unlike orderType there is no
     * default, so it is null when unset.
     */
    @Column(name = "shipping_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '出货类型（0出货 1借货 2其他）'")
    private Integer shippingType;

    @Column(name = "shipment_scenario", columnDefinition = "VARCHAR(10) NULL DEFAULT NULL COMMENT '出货场景'")
    private String shipmentScenario;

    /**
     * remark, comment and memo are three separate 500-character texts; memo holds the note written
     * when the pre-order is voided.
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    @Column(name = "comment", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '说明'")
    private String comment;

    @Column(name = "memo", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '作废说明'")
    private String memo;

    /**
     * File references, capped at 100 characters.
     */
    @Column(name = "source_bill_file", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '来源单据文件'")
    private String sourceBillFile;

    @Column(name = "authorization_file", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '授权文件'")
    private String authorizationFile;

    /**
     * Boolean wrapper: the field can be null in Java even though the column defaults to 0, so
     * unboxing it without a check throws NullPointerException. The same holds for noticeTenant,
     * extensionFlag and synchronous.
     */
    @Column(name = "send_email", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否发邮件'")
    private Boolean sendEmail;

    @Column(name = "notice_tenant", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否通知租户'")
    private Boolean noticeTenant;

    /**
     * All notification addresses share one 500-character string.
     */
    @Column(name = "emails", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '通知邮箱'")
    private String emails;

    @Column(name = "expire_notice", columnDefinition = "VARCHAR(10) NULL DEFAULT NULL COMMENT '到期通知'")
    private String expireNotice;

    @Column(name = "operator_mail", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '操作人邮箱'")
    private String operatorMail;

    @Column(name = "relate_order_code", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '关联订单号'")
    private String relateOrderCode;

    @Column(name = "extension_flag", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否延期'")
    private Boolean extensionFlag;

    /**
     * Bundle plan number; PreOrderDetail also carries bundleCode per line, together with the name.
     */
    @Column(name = "bundle_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '捆绑方案编号'")
    private String bundleCode;

    @Column(name = "user_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;

    @Column(name = "batch_code", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '授权批次号'")
    private String batchCode;

    /**
     * sid of the CAC purchase-count record linked to this pre-order.
     */
    @Column(name = "purchase_count_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT 'CAC购买数量sid'")
    private Long purchaseCountSid;

    /**
     * Whether the pre-order has been synchronised to headquarters, per the column comment.
     */
    @Column(name = "synchronous", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否已同步到总部'")
    private Boolean synchronous;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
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

    public String getShippingPersonnelCode() {
        return shippingPersonnelCode;
    }

    public void setShippingPersonnelCode(String shippingPersonnelCode) {
        this.shippingPersonnelCode = shippingPersonnelCode;
    }

    public String getShippingPersonnelName() {
        return shippingPersonnelName;
    }

    public void setShippingPersonnelName(String shippingPersonnelName) {
        this.shippingPersonnelName = shippingPersonnelName;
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

    public String getShipmentScenario() {
        return shipmentScenario;
    }

    public void setShipmentScenario(String shipmentScenario) {
        this.shipmentScenario = shipmentScenario;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSourceBillFile() {
        return sourceBillFile;
    }

    public void setSourceBillFile(String sourceBillFile) {
        this.sourceBillFile = sourceBillFile;
    }

    public String getAuthorizationFile() {
        return authorizationFile;
    }

    public void setAuthorizationFile(String authorizationFile) {
        this.authorizationFile = authorizationFile;
    }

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

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public Long getPurchaseCountSid() {
        return purchaseCountSid;
    }

    public void setPurchaseCountSid(Long purchaseCountSid) {
        this.purchaseCountSid = purchaseCountSid;
    }

    public Boolean getSynchronous() {
        return synchronous;
    }

    public void setSynchronous(Boolean synchronous) {
        this.synchronous = synchronous;
    }
}
