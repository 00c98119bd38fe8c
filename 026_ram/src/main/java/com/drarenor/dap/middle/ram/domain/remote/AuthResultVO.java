package com.drarenor.dap.middle.ram.domain.remote;

import java.time.LocalDateTime;
import java.util.List;

/**
 * CAC's answer on a tenant's purchase of an API goods (tenant/goods/check).
 */
public class AuthResultVO {

    /**
     * Primitive, so a missing payment type reads as 0.
     */
    private int paymentType;
    /**
     * Boxed, so a missing count stays null, distinct from zero remaining uses.
     */
    private Long remainUsage;
    private String category;
    private LocalDateTime expiredDateTime;
    /**
     * Purchased APIs with their expiry; apiGoods lists goods with their code. Either list may be
     * null.
     */
    private List<AuthApiVO> apis;
    private List<AuthApiVO> apiGoods;
    /**
     * A nested answer of the same shape, which may itself hold a resourceGood.
     */
    private AuthResultVO resourceGood;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public Long getRemainUsage() {
        return remainUsage;
    }

    public void setRemainUsage(Long remainUsage) {
        this.remainUsage = remainUsage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public List<AuthApiVO> getApis() {
        return apis;
    }

    public void setApis(List<AuthApiVO> apis) {
        this.apis = apis;
    }

    public List<AuthApiVO> getApiGoods() {
        return apiGoods;
    }

    public void setApiGoods(List<AuthApiVO> apiGoods) {
        this.apiGoods = apiGoods;
    }

    public AuthResultVO getResourceGood() {
        return resourceGood;
    }

    public void setResourceGood(AuthResultVO resourceGood) {
        this.resourceGood = resourceGood;
    }
}
