package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One installment period of an order, with tenant and user contact details. It is typed to
 * InstallmentOrder through AbstractConverter.
 */
public class InstallmentOrderVO extends AbstractConverter<InstallmentOrder> {

    private String periodType;
    private String periodStatus;
    /**
     * periodNo is a String while totalPeriods is an Integer, so comparing them needs a parse.
     * Nothing here checks that periodNo falls within totalPeriods.
     */
    private String periodNo;
    private Long orderSid;
    private Integer totalPeriods;
    private LocalDateTime firstAuthTime;
    /**
     * Compare periodAmt with compareTo, not equals. BigDecimal equals also compares scale, so 10.0
     * and 10.00 are not equal, while compareTo returns 0.
     */
    private BigDecimal periodAmt;
    private String orderCode;
    private String goodsCode;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    /**
     * testTenant may be null, and unboxing it then throws NullPointerException.
     */
    private Boolean testTenant;
    private String userId;
    private String userName;
    private String email;
    private String telephone;

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriodStatus() {
        return periodStatus;
    }

    public void setPeriodStatus(String periodStatus) {
        this.periodStatus = periodStatus;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Integer getTotalPeriods() {
        return totalPeriods;
    }

    public void setTotalPeriods(Integer totalPeriods) {
        this.totalPeriods = totalPeriods;
    }

    public LocalDateTime getFirstAuthTime() {
        return firstAuthTime;
    }

    public void setFirstAuthTime(LocalDateTime firstAuthTime) {
        this.firstAuthTime = firstAuthTime;
    }

    public BigDecimal getPeriodAmt() {
        return periodAmt;
    }

    public void setPeriodAmt(BigDecimal periodAmt) {
        this.periodAmt = periodAmt;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
