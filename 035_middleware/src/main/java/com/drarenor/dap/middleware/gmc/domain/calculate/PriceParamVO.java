/*
 * Carries the parameters for pricing a single goods item: goods, selling strategy, tenant, usage,
 * payment type, and optional coupon and promotion ids. The javax.validation annotations mark
 * goodsId and tenantId as required non-blank and paymentType as required non-null. They take
 * effect only when a Validator or a validating framework checks the object, never in the setters.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class PriceParamVO {

    /** 优惠券ID */
    private Long couponSid;

    /**
     * 商品的id
     */
    @NotBlank(message = "商品id不允许为空")
    private String goodsId;

    /**
     * 售卖策略的id
     */
    private String sellingStrategyId;

    /**
     * 租户的id
     */
    @NotBlank(message = "租户id不允许为空")
    private String tenantId;

    /**
     * 是否为契约客户
     */
    private Boolean contractTenant;

    /**
     * 用量
     */
    private Integer userNumber;
    /**
     * 购买类型
     */
    @NotNull(message = "购买类型不允许为空")
    private Integer paymentType;

    /**
     * 标记是否有自定义价格
     */
    private Integer cacUserNumber;
    /**
     * 排序号
     */
    private Integer orderNumber;

    /**
     * 优惠券类型id
     */
    private Long couponTypeSid;
    /**
     * 组合优惠ID
     */
    private Long promotionMixSid;

    /**
     * Leaves every field null, including the three constrained ones, so the object fails
     * validation until they are set.
     */
    public PriceParamVO() {

    }

    /**
     * Fills only tenant, usage and the custom flag; goodsId and paymentType stay null, so
     * validation still fails until their setters run.
     */
    public PriceParamVO(String tenantId, Integer userNumber, Integer cacUserNumber) {
        this.tenantId = tenantId;
        this.userNumber = userNumber;
        this.cacUserNumber = cacUserNumber;
    }

    /**
     * Like the coupon ids, promotionMixSid is a boxed Long that no constructor sets, so it is null
     * unless setPromotionMixSid is called.
     */
    public Long getPromotionMixSid() { return promotionMixSid; }

    public void setPromotionMixSid(Long promotionMixSid) { this.promotionMixSid = promotionMixSid; }

    public Long getCouponSid() {
        return couponSid;
    }

    public void setCouponSid(Long couponSid) {
        this.couponSid = couponSid;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSellingStrategyId() {
        return sellingStrategyId;
    }

    public void setSellingStrategyId(String sellingStrategyId) {
        this.sellingStrategyId = sellingStrategyId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Returns the boxed value, so it can be null; using it directly in a condition throws
     * NullPointerException on unboxing.
     */
    public Boolean isContractTenant() {
        return contractTenant;
    }

    public void setContractTenant(Boolean contractTenant) {
        this.contractTenant = contractTenant;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getCacUserNumber() {
        return cacUserNumber;
    }

    public void setCacUserNumber(Integer cacUserNumber) {
        this.cacUserNumber = cacUserNumber;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Long getCouponTypeSid() {
        return couponTypeSid;
    }

    public void setCouponTypeSid(Long couponTypeSid) {
        this.couponTypeSid = couponTypeSid;
    }
}
