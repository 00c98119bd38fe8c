/*
 * Gathers the inputs for pricing one line, either a pack or a single goods item, into one mutable
 * bean. Each of the three filling constructors copies a different subset of fields from its
 * sources and leaves the rest null. The PackInfoVO one fills pack price and count, the fixed-price
 * one fills the selling purchase price and the tenancy overlay flag, and the Goods plus
 * SellingStrategy one fills usage, tenancy and the goods purchase price. Code that reads these
 * fields must know which constructor built the object, or fill the gaps through setters.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import com.drarenor.dap.middleware.gmc.domain.pack.PackInfoVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;

import java.math.BigDecimal;

public class PackCalculateVO {
    /**
     * Set from the argument in the pack constructor and forced to false by the other two, so it
     * tells which path built the object unless a setter changes it.
     */
    private Boolean pack;
    private String tenantId;
    /**商品id*/
    private String goodsCode;
    /**商品名称*/
    private String displayName;
    /**商品用量 Code*/
    private String userNumberCode;
    /**售价策略售价*/
    private BigDecimal sellingStrategyPrice;
    /**有效天数*/
    private Integer tenancyPeriod;
    /**商品人数*/
    private Integer userNumber;
    /**用量*/
    private Integer userCount;
    /**组合包价格*/
    private BigDecimal packPrice;
    /**组合包数量*/
    private Integer packCount;
    /**商品采购价格*/
    private BigDecimal purchasePrice;
    /**是否叠加租期*/
    private Boolean overlayTenancyPeriod;
    /**售卖采购价*/
    private BigDecimal sellingPurchasePrice;
    /**商品是否含税*/
    private Boolean whetherTax;
    /**固定价格*/
    private BigDecimal fixedPrice;
    /**自定义标志*/
    private Integer cacUserNumber;

    /**用量价格*/
    private BigDecimal userPrice;

    /**
     * Boxed from the primitive int passed to each filling constructor, so it is non-null after any
     * of them; only the no-arg constructor leaves it null.
     */
    private Integer orderNumber;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public PackCalculateVO() {

    }

    /**
     * Throws NullPointerException if packInfoVO is null. The count from the pack info lands in
     * packCount, while fixedPrice, both purchase prices, tenancy and usage stay null.
     */
    public PackCalculateVO(PackInfoVO packInfoVO, String tenantId, int orderNumber, Boolean pack) {
        this.pack = pack;
        this.tenantId = tenantId;
        this.orderNumber = orderNumber;
        this.goodsCode = packInfoVO.getGoodsCode();
        this.displayName = packInfoVO.getDisplayName();
        this.whetherTax = packInfoVO.getWhetherTax();
        this.packCount = packInfoVO.getCount();
        this.packPrice = packInfoVO.getPackPrice();
        this.sellingStrategyPrice = packInfoVO.getSellingStrategyPrice();
    }

    /**
     * The purchasePrice argument is stored in sellingPurchasePrice, not in purchasePrice, which
     * stays null here. displayName and whetherTax are also left unset, and a null goods throws
     * NullPointerException.
     */
    public PackCalculateVO(BigDecimal fixedPrice, String tenantId, int orderNumber, BigDecimal sellingStrategyPrice, BigDecimal purchasePrice, Goods goods) {
        this.pack = false;
        this.tenantId = tenantId;
        this.fixedPrice = fixedPrice;
        this.orderNumber = orderNumber;
        this.goodsCode = goods.getCode();
        this.overlayTenancyPeriod = goods.getOverlayTenancyPeriod();
        this.sellingStrategyPrice = sellingStrategyPrice;
        this.sellingPurchasePrice = purchasePrice;
    }

    /**
     * userNumber comes from the argument while userCount comes from the selling strategy, so the
     * two can differ; purchasePrice is read from the goods rather than passed in.
     */
    public PackCalculateVO(BigDecimal fixedPrice, String tenantId, int orderNumber, int userNumber, int cacUserNumber, Goods goods, SellingStrategy sellingStrategy) {
        this.pack = false;
        this.tenantId = tenantId;
        this.orderNumber = orderNumber;
        this.fixedPrice = fixedPrice;
        this.goodsCode = goods.getCode();
        this.displayName = goods.getDisplayName();
        this.whetherTax = goods.getWhetherTax();
        this.userNumber = userNumber;
        this.userNumberCode = goods.getUserNumberCode();
        this.purchasePrice = goods.getPurchasePrice();
        this.sellingStrategyPrice = sellingStrategy.getPrice();
        // intValue() is called on the strategy's values, so a null tenancy period or users number
        // throws NullPointerException here.
        this.tenancyPeriod = sellingStrategy.getTenancyPeriod().intValue();
        this.userCount = sellingStrategy.getUsersNumber().intValue();
        this.cacUserNumber = cacUserNumber;
    }

    public Boolean getPack() {
        return pack;
    }

    public void setPack(Boolean pack) {
        this.pack = pack;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserNumberCode() {
        return userNumberCode;
    }

    public void setUserNumberCode(String userNumberCode) {
        this.userNumberCode = userNumberCode;
    }

    public BigDecimal getSellingStrategyPrice() {
        return sellingStrategyPrice;
    }

    public void setSellingStrategyPrice(BigDecimal sellingStrategyPrice) {
        this.sellingStrategyPrice = sellingStrategyPrice;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    /**
     * Distinct from sellingPurchasePrice: the Goods plus SellingStrategy constructor fills this
     * one, and the fixed-price constructor fills the other.
     */
    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(BigDecimal fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public Integer getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getCacUserNumber() {
        return cacUserNumber;
    }

    public void setCacUserNumber(Integer cacUserNumber) {
        this.cacUserNumber = cacUserNumber;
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

    public BigDecimal getUserPrice() {
        return userPrice;
    }

    /**
     * No constructor sets userPrice, so it stays null until this setter is called.
     */
    public void setUserPrice(BigDecimal userPrice) {
        this.userPrice = userPrice;
    }
}
