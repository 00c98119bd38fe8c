/*
 * Holds the data of an installment authorization callback: three separate order and trade
 * identifiers, the period number and amount, total and completed counts, the authorization time,
 * the next authorization date and a status flag. It has no logic; each field is read and written
 * through its getter and setter.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class InstallmentOrderCallbackVO {

    private String sourceId;
    /**
     * outTradeNo, tradeNo and orderNo are independent strings; nothing here links or checks them
     * against each other.
     */
    private String outTradeNo;
    private String tradeNo;
    private String orderNo;
    private String periodNo;
    private BigDecimal periodAmount;
    /**
     * Both counts are boxed Integers; the class does not check that alreadyTimes stays at or below
     * totalTimes.
     */
    private Integer totalTimes;
    private Integer alreadyTimes;
    /**
     * authDate keeps a time of day, while nextAuthDate is a LocalDate with the date only.
     */
    private LocalDateTime authDate;
    private LocalDate nextAuthDate;
    /**
     * Boxed Boolean, so it may be null when the callback omits it; a direct if test on it would
     * throw on unboxing.
     */
    private Boolean authStatus;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public BigDecimal getPeriodAmount() {
        return periodAmount;
    }

    public void setPeriodAmount(BigDecimal periodAmount) {
        this.periodAmount = periodAmount;
    }

    public Integer getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(Integer totalTimes) {
        this.totalTimes = totalTimes;
    }

    public Integer getAlreadyTimes() {
        return alreadyTimes;
    }

    public void setAlreadyTimes(Integer alreadyTimes) {
        this.alreadyTimes = alreadyTimes;
    }

    public LocalDateTime getAuthDate() {
        return authDate;
    }

    public void setAuthDate(LocalDateTime authDate) {
        this.authDate = authDate;
    }

    public LocalDate getNextAuthDate() {
        return nextAuthDate;
    }

    public void setNextAuthDate(LocalDate nextAuthDate) {
        this.nextAuthDate = nextAuthDate;
    }

    public Boolean getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Boolean authStatus) {
        this.authStatus = authStatus;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
