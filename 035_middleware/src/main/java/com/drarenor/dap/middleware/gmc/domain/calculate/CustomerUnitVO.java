/*
 * Carries one pricing unit as a plain mutable bean with no logic. Its ten fields are a subset of
 * PackCalculateVO's, with the same names and types, so the same values can be held without the
 * goods description, usage and tax fields. Every field is a wrapper type and is null until a
 * setter fills it.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.math.BigDecimal;

public class CustomerUnitVO {
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set. Unboxing a null
     * here in a condition throws NullPointerException.
     */
    private Boolean pack;
    private String tenantId;
    /**
     * The three price fields are independent; nothing here derives one from another or checks that
     * they agree.
     */
    private BigDecimal sellingStrategyPrice;
    private BigDecimal sellingPurchasePrice;
    private BigDecimal fixedPrice;
    private String goodsCode;
    private Boolean overlayTenancyPeriod;
    private BigDecimal packPrice;
    private Integer packCount;
    /**
     * Only an Integer holder; this class applies no ordering itself.
     */
    private Integer orderNumber;

    public Boolean getPack() {
        return pack;
    }

    public void setPack(Boolean pack) {
        this.pack = pack;
    }

    public Boolean getOverlayTenancyPeriod() {
        return overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    public BigDecimal getSellingStrategyPrice() {
        return sellingStrategyPrice;
    }

    public void setSellingStrategyPrice(BigDecimal sellingStrategyPrice) {
        this.sellingStrategyPrice = sellingStrategyPrice;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(BigDecimal fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public BigDecimal getSellingPurchasePrice() {
        return sellingPurchasePrice;
    }

    public void setSellingPurchasePrice(BigDecimal sellingPurchasePrice) {
        this.sellingPurchasePrice = sellingPurchasePrice;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public BigDecimal getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(BigDecimal packPrice) {
        this.packPrice = packPrice;
    }

    public Integer getPackCount() {
        return packCount;
    }

    public void setPackCount(Integer packCount) {
        this.packCount = packCount;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }
}
