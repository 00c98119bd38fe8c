/*
 * Carries one pre-order as a response object: order and source codes, tenant and customer
 * references, notification settings, a validity window, authorization and renewal markers, the
 * line details and linked cloud device records. Nearly every member is a plain getter and setter
 * over one private field, storing and returning values unchanged with no validation, so nulls pass
 * straight through. The one derived read is getFirstOrderDetail, which picks a single entry from
 * details according to orderType and is kept out of JSON output.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.domain.remote.CloudDeviceInitVO;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * PreOrder is the type argument handed to AbstractConverter; the class body itself adds only
 * fields, accessors, getFirstOrderDetail and toString.
 */
public class PreOrderVO extends AbstractConverter<PreOrder> {
    private Long sid;
    private String orderCode;
    /**
     * 来源单号
     */
    private String sourceBillCode;
    private String businessCode;
    private String shippingPersonnelCode;
    private String shippingPersonnelName;
    private String departCode;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String potentialCustomerId;
    private String customerId;
    private String remark;
    private String comment;
    private String memo;
    private String sourceBillFile;
    /**
     * sendEmail and noticeTenant are boxed Booleans, so each may be true, false or null; test them
     * with Boolean.TRUE.equals, as getFirstOrderDetail does for mainStrategy, to avoid an unboxing
     * NullPointerException.
     */
    private Boolean sendEmail;
    private Boolean noticeTenant;
    /**
     * emails is held as one String; nothing in this class splits it or checks its format.
     */
    private String emails;
    /**
     * orderType picks the branch in getFirstOrderDetail: only the values of MANUAL_AUTHORIZATION
     * and APP_CHANGES can yield a real detail, and any other value, null included, yields an empty
     * one.
     */
    private Integer orderType;
    /**
     * 来源
     */
    private String orderSource;
    private String companyId;
    /**
     * 是否关联发货单
     */
    private Integer shippingType;

    private String authorizationFile;
    private String createById;
    private LocalDateTime createDate;
    private String modifyById;
    private LocalDateTime modifyDate;

    /**
     * 订单详情
     */
    private List<PreOrderDetailVO> details;

    /**
     * The validity window is two independent fields; nothing here keeps effectiveDateTime before
     * expiredDateTime, and either may be null.
     */
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private Boolean needInit;

    /**
     * 授权方式
     */
    private Integer authorization;

    /**
     * 发货情景
     */
    private String shipmentScenario;

    /**
     * 过期邮件提醒
     */
    private String expireNotice;

    /**
     * 操作人邮箱
     */
    private String operatorMail;

    /**
     * 原预排单号
     */
    private String relateOrderCode;

    /**
     * 是否是续期预排单
     */
    private Boolean extensionFlag;

    /**
     * 商城订单号
     */
    private String bundleCode;

    /**
     * 是否重试初始化
     */
    private Boolean retryInit;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 预排单关联云小机信息
     */
    private List<CloudDeviceInitVO> cloudDevices;

    /**
     * 商品购买明细批次号
     */
    private String batchCode;

    /**
     * 商品购买网购行Sid
     */
    private Long purchaseCountSid;

    /**
     * JsonIgnore stops Jackson from emitting this getter as a firstOrderDetail property, so
     * serialized output carries only details itself. The result is never null: each path that
     * finds nothing returns a fresh, empty PreOrderDetailVO, so callers can call its getters
     * directly but must inspect its fields to tell a real detail from a placeholder.
     */
    @JsonIgnore
    public  PreOrderDetailVO getFirstOrderDetail () {
        // Handles both a null and an empty list before any indexing, so details.get(0) further
        // down cannot fail on either case.
        if (CollectionUtils.isEmpty(details)) {
            return new PreOrderDetailVO();
        }
        // The comparison starts from the enum constant's value, so a null orderType matches
        // neither branch and ends in the final else. Example: with the MANUAL_AUTHORIZATION value
        // and details [A(mainStrategy=false), B(mainStrategy=null), C(mainStrategy=true)], only C
        // passes the filter and is returned; with no TRUE entry, a new empty detail comes back.
        if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(orderType)) {
            // Boolean.TRUE.equals treats a null mainStrategy as false. findAny makes no ordering
            // promise, so if several details are marked as main strategy, the stream API does not
            // fix which one is returned.
            return details.stream()
                    .filter(o -> Boolean.TRUE.equals(o.getMainStrategy()))
                    .findAny().orElse(new PreOrderDetailVO());
        } else if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(orderType)) {
            // For APP_CHANGES the first element is returned without looking at mainStrategy; the
            // list is known non-empty from the check above. The element itself is returned, so
            // changes made to it show up in details.
            return details.get(0);
        }else {
            // Any other order type gets a placeholder, built new on each call.
            return new PreOrderDetailVO();
        }
    }

    public String getShipmentScenario() {
        return shipmentScenario;
    }

    public void setShipmentScenario(String shipmentScenario) {
        this.shipmentScenario = shipmentScenario;
    }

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
     * Returns the stored list itself, so a caller that adds or removes entries changes what
     * getFirstOrderDetail reads later.
     */
    public List<PreOrderDetailVO> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list reference; passing null makes getFirstOrderDetail return an empty
     * detail rather than fail.
     */
    public void setDetails(List<PreOrderDetailVO> details) {
        this.details = details;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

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

    @Override
    public String toString() {
        // String fields print inside single quotes (a null one as 'null'), while numbers, booleans
        // and dates print bare. details prints through the list's own toString, element by
        // element. Fields declared after authorization, such as shipmentScenario, expireNotice,
        // operatorMail, relateOrderCode, extensionFlag, bundleCode, retryInit, userId,
        // cloudDevices, batchCode and purchaseCountSid, do not appear in the output.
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

    public Boolean getRetryInit() {
        return retryInit;
    }

    public void setRetryInit(Boolean retryInit) {
        this.retryInit = retryInit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<CloudDeviceInitVO> getCloudDevices() {
        return cloudDevices;
    }

    /**
     * Stores the list reference as given; neither this setter nor its getter makes a copy.
     */
    public void setCloudDevices(List<CloudDeviceInitVO> cloudDevices) {
        this.cloudDevices = cloudDevices;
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
}
