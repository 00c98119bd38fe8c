package com.drarenor.dap.middleware.omc.domain.request;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Carries price figures for the order orderSid together with its lines. Each OrderDetailVO in
 * orderDetails brings its own quantity, unitPrice and adjustmentTotal.
 */
public class OrderPriceVO {

    private Long orderSid;
    private String departCode;
    private String businessCode;
    /**
     * Compare these BigDecimal amounts with compareTo. equals also checks scale, so 1.0 and 1.00
     * are unequal by equals.
     */
    private BigDecimal noTaxPrice;
    private BigDecimal taxPrice;
    private BigDecimal payPrice;
    private BigDecimal totalPrice;
    private BigDecimal profitShare;
    private String remark;
    /**
     * Kept as LocalDateTime with no zone. Start and end are stored as given; nothing in this class
     * checks their order.
     */
    private LocalDateTime shipmentStartDate;
    private LocalDateTime shipmentEndDate;
    private String userId;
    private String userName;
    /**
     * The caller's list is stored itself, not a copy.
     */
    private List<OrderDetailVO> orderDetails;
    private String reason;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public BigDecimal getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(BigDecimal noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getProfitShare() {
        return profitShare;
    }

    public void setProfitShare(BigDecimal profitShare) {
        this.profitShare = profitShare;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LocalDateTime getShipmentStartDate() {
        return shipmentStartDate;
    }

    public void setShipmentStartDate(LocalDateTime shipmentStartDate) {
        this.shipmentStartDate = shipmentStartDate;
    }

    public LocalDateTime getShipmentEndDate() {
        return shipmentEndDate;
    }

    public void setShipmentEndDate(LocalDateTime shipmentEndDate) {
        this.shipmentEndDate = shipmentEndDate;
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

    public List<OrderDetailVO> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailVO> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
