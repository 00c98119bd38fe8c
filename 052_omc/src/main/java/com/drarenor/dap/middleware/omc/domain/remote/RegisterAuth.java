/*
 * Plain mutable holder for quantity, payment type, tenancy period, category id, an infinity flag
 * and an expiry date, with one getter and setter each and no checks on any value.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import java.time.LocalDateTime;

public class RegisterAuth {

    /**
     * Every field, including the numbers and the flag, uses a wrapper type, so each starts as null
     * and null stays distinct from 0 or false; unboxing getQuantity() or getInfinity() into a
     * primitive throws NullPointerException while unset.
     */
    private Integer quantity;
    private Integer paymentType;
    private Integer tenancyPeriod;
    private String categoryId;
    private Boolean infinity;
    private LocalDateTime expireDate;

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getInfinity() {
        return infinity;
    }

    public void setInfinity(Boolean infinity) {
        this.infinity = infinity;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
