package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单明细：订单购买的商品及销售方案
 */
@Entity
@Table(name = "order_detail")
public class OrderDetail extends BaseEntity implements Cloneable {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    @Column(name = "goods_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '商品sid'")
    private Long goodsSid;

    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    @Column(name = "goods_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '商品名称'")
    private String goodsName;

    @Column(name = "category_id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '商品分类'")
    private String categoryId;

    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '销售方案sid'")
    private Long strategySid;

    @Column(name = "strategy_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '销售方案编号'")
    private String strategyCode;

    @Column(name = "strategy_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '销售方案名称'")
    private String strategyName;

    /**
     * DEFAULT 1 only applies to inserts that leave the column out. The Java field starts as null,
     * so a quantity never set reaches the database as null unless set first.
     */
    @Column(name = "quantity", columnDefinition = "INT(11) NULL DEFAULT 1 COMMENT '数量'")
    private Integer quantity;

    /**
     * DECIMAL(14,4) holds at most 9999999999.9999, i.e. ten integer digits and four decimals.
     */
    @Column(name = "unit_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '单价'")
    private BigDecimal unitPrice;

    /**
     * The adjusted total is its own column. Nothing here derives it from unitPrice times quantity,
     * so 3 × 100.0000 may be stored as 250.0000, and both values must be set separately.
     */
    @Column(name = "adjustment_total", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '调整后总价'")
    private BigDecimal adjustmentTotal;

    @Column(name = "pay_remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '付费说明'")
    private String payRemark;

    @Column(name = "device_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '设备代码'")
    private String deviceCode;

    /**
     * The field name differs from the column name custom_attributes. The column holds raw JSON
     * text, and this class neither parses nor validates it.
     */
    @Column(name = "custom_attributes", columnDefinition = "TEXT NULL COMMENT '自定义属性(JSON)'")
    private String customAttributesStr;

    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    /**
     * Shallow copy through Object.clone, with every field inherited from BaseEntity copied too;
     * reset any of those that must differ in the copy. Every field declared here is a Long,
     * String, Integer or BigDecimal, all immutable, so the copy and the original can be changed
     * independently.
     */
    @Override
    public OrderDetail clone() {
        try {
            return (OrderDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is checked; wrapping it in InternalError lets callers use
            // clone() without a try block.
            throw new InternalError(e);
        }
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getAdjustmentTotal() {
        return adjustmentTotal;
    }

    public void setAdjustmentTotal(BigDecimal adjustmentTotal) {
        this.adjustmentTotal = adjustmentTotal;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCustomAttributesStr() {
        return customAttributesStr;
    }

    public void setCustomAttributesStr(String customAttributesStr) {
        this.customAttributesStr = customAttributesStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
