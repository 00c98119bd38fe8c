package com.drarenor.dap.middleware.omc.domain.response;

/**
 * Every field is boxed, so any may be null. Unboxing a null chargeType into an int throws
 * NullPointerException.
 */
public class OrderDetailResult {

    private Long sid;
    /**
     * orderSource holds the code and orderSourceName its display text; nothing here keeps the two
     * in step.
     */
    private String orderSource;
    /**
     * couponTypeName carries only a display name, not a type code.
     */
    private String couponTypeName;
    private String tenantId;
    private String goodsCode;
    private String orderSourceName;
    private String orderCode;
    /**
     * strategyId, strategyCode and strategyName are separate copies; nothing here checks that they
     * describe the same strategy.
     */
    private String strategyId;
    private String strategyCode;
    private String strategyName;
    private Integer chargeType;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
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

    public String getOrderSourceName() {
        return orderSourceName;
    }

    public void setOrderSourceName(String orderSourceName) {
        this.orderSourceName = orderSourceName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }
}
