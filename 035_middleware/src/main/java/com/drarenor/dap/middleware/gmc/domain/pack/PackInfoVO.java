/*
 * Describes a goods item as offered for a pack: its identity and catalog data, the selling
 * strategy chosen for it with the user count, tenancy period and prices that strategy carries, and
 * the quantity and price it takes inside the pack. It is a plain holder with no logic, and every
 * field is an object type, so any of them may be null until set, including the Boolean flags,
 * which therefore have three states rather than two.
 */
package com.drarenor.dap.middleware.gmc.domain.pack;

import java.math.BigDecimal;

public class PackInfoVO {
    private Long goodsSid;
    private String goodsCode;
    private String displayName;

    private String categoryId;

    private Integer paymentType;

    /**
     * Money values in this class are BigDecimal, while PackDetailVO keeps packPrice as a Double,
     * so a Spring BeanUtils property copy between the two classes skips packPrice because the
     * types are not assignable.
     */
    private BigDecimal purchasePrice;

    private String userNumberCode;
    private Boolean overlayTenancyPeriod;
    private Boolean whetherTax;
    /**
     * 销售策略Id
     */
    private Long sellingStrategySid;

    /**
     * 销售策略包含用户人数
     */
    private Integer userCount;

    /**
     * 销售策略包含租期
     */
    private Integer tenancyPeriod;

    /**
     * 销售策略单价
     */
    private BigDecimal sellingPurchasePrice;

    /**
     * 销售策略总价格
     */
    private BigDecimal sellingStrategyPrice;
    /**
     * 加入pack的产品的数量
     */
    private Integer count;

    /**
     * 加入pack的产品的价格
     */
    private BigDecimal packPrice;

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getUserNumberCode() {
        return userNumberCode;
    }

    public void setUserNumberCode(String userNumberCode) {
        this.userNumberCode = userNumberCode;
    }

    public Long getSellingStrategySid() {
        return sellingStrategySid;
    }

    public void setSellingStrategySid(Long sellingStrategySid) {
        this.sellingStrategySid = sellingStrategySid;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    /**
     * count is an Integer, so an unset quantity reads as null, and unboxing it in arithmetic
     * throws NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public BigDecimal getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(BigDecimal packPrice) {
        this.packPrice = packPrice;
    }

    public Boolean getOverlayTenancyPeriod() {
        return overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    public BigDecimal getSellingPurchasePrice() {
        return sellingPurchasePrice;
    }

    public void setSellingPurchasePrice(BigDecimal sellingPurchasePrice) {
        this.sellingPurchasePrice = sellingPurchasePrice;
    }

    public Boolean getWhetherTax() {
        return whetherTax;
    }

    public void setWhetherTax(Boolean whetherTax) {
        this.whetherTax = whetherTax;
    }

    /**
     * The strategy's total price is stored as given; nothing here derives it from
     * sellingPurchasePrice, userCount or tenancyPeriod, so any relation between them is up to the
     * code that fills this object.
     */
    public BigDecimal getSellingStrategyPrice() {
        return sellingStrategyPrice;
    }

    public void setSellingStrategyPrice(BigDecimal sellingStrategyPrice) {
        this.sellingStrategyPrice = sellingStrategyPrice;
    }
}
