package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The purchase OMC posts to CAC's authorizations: the tenant, the order and the goods.
 */
public class CacAuth {

    /**
     * This is the only field that starts non-null: an empty, mutable list. Goods can therefore be
     * added right after either constructor runs. The setter replaces the list and can set it to
     * null.
     */
    private List<Goods> authorizations = new ArrayList<>();
    private String userId;
    private String orderCode;
    private String tenantId;
    private String tenantName;
    private String batchCode;
    private String sourceId;
    private BigDecimal payPrice;
    /**
     * tenantSid is the numeric key, held next to tenantId and tenantName. The request constructor
     * sets all three together.
     */
    private Long tenantSid;
    private LocalDateTime createDate;
    private String customerServiceCode;
    private String potentialCustomerId;
    private String remark;
    private String userName;
    private List<CloudDeviceInitVO> cloudDevices;
    private List<String> userIds;
    private List<String> userNames;
    private String credentialFileId;
    /**
     * An Integer status that is null until set. The meaning of its values is defined outside this
     * class.
     */
    private Integer orderStatus;
    private String purchaseUserId;
    private String purchaseUserName;
    private String orderSource;
    /**
     * A boxed Boolean, so it has three states. null is different from false, and unboxing null
     * throws NullPointerException.
     */
    private Boolean bpnl;
    private String comment;
    private String teamId;
    private String costDeptId;
    private String costDeptName;
    private String costEmpId;
    private String costEmpName;
    private String comeFrom;

    /**
     * Leaves every field null except authorizations, which starts as an empty list.
     */
    public CacAuth() {
    }

    /**
     * The purchase of one goods for the tenant and users of the authorization request; the goods
     * are added by the caller.
     */
    public CacAuth(GoodsAuthDO goodsAuthDO) {
        // Only the tenant, customer, source and user fields come from the request. The order code,
        // pay price, create date, status and goods are left for the caller to set.
        this.tenantSid = goodsAuthDO.getTenantSid();
        this.tenantId = goodsAuthDO.getTenantId();
        this.tenantName = goodsAuthDO.getTenantName();
        this.potentialCustomerId = goodsAuthDO.getPotentialCustomerId();
        this.customerServiceCode = goodsAuthDO.getCustomerServiceCode();
        this.sourceId = goodsAuthDO.getSourceId();
        // userIds and userNames are taken as two separate lists. Nothing here checks that they
        // have the same length or matching order.
        this.userIds = goodsAuthDO.getUserIds();
        this.userNames = goodsAuthDO.getUserNames();
    }

    public List<Goods> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(List<Goods> authorizations) {
        this.authorizations = authorizations;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getCustomerServiceCode() {
        return customerServiceCode;
    }

    public void setCustomerServiceCode(String customerServiceCode) {
        this.customerServiceCode = customerServiceCode;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<CloudDeviceInitVO> getCloudDevices() {
        return cloudDevices;
    }

    public void setCloudDevices(List<CloudDeviceInitVO> cloudDevices) {
        this.cloudDevices = cloudDevices;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public String getCredentialFileId() {
        return credentialFileId;
    }

    public void setCredentialFileId(String credentialFileId) {
        this.credentialFileId = credentialFileId;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPurchaseUserId() {
        return purchaseUserId;
    }

    public void setPurchaseUserId(String purchaseUserId) {
        this.purchaseUserId = purchaseUserId;
    }

    public String getPurchaseUserName() {
        return purchaseUserName;
    }

    public void setPurchaseUserName(String purchaseUserName) {
        this.purchaseUserName = purchaseUserName;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Boolean getBpnl() {
        return bpnl;
    }

    public void setBpnl(Boolean bpnl) {
        this.bpnl = bpnl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCostDeptId() {
        return costDeptId;
    }

    public void setCostDeptId(String costDeptId) {
        this.costDeptId = costDeptId;
    }

    public String getCostDeptName() {
        return costDeptName;
    }

    public void setCostDeptName(String costDeptName) {
        this.costDeptName = costDeptName;
    }

    public String getCostEmpId() {
        return costEmpId;
    }

    public void setCostEmpId(String costEmpId) {
        this.costEmpId = costEmpId;
    }

    public String getCostEmpName() {
        return costEmpName;
    }

    public void setCostEmpName(String costEmpName) {
        this.costEmpName = costEmpName;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }
}
