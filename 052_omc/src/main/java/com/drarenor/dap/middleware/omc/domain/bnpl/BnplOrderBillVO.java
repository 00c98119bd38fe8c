/*
 * Summarises one order billed under a buy-now-pay-later plan, as listed in BnplOrderVO bills: its
 * sid, order and pack codes, status code, amount and creation time.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class BnplOrderBillVO {
    private Long sid;

    private String orderCode;

    private String packCode;

    /**
     * Status is a raw integer code with no mapping in this class.
     */
    private Integer orderStatus;

    /**
     * BigDecimal keeps the amount exact. Compare values with compareTo, because equals also checks
     * scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal payPrice;

    private LocalDateTime createDate;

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

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }
}
