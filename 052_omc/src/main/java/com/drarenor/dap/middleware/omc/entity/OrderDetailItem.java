package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单明细料号
 */
@Entity
@Table(name = "order_detail_item")
public class OrderDetailItem extends BaseEntity implements Cloneable {

    /**
     * Plain sid value, not a mapped association: nothing is loaded, joined or cascaded from the
     * order detail through it.
     */
    @Column(name = "order_detail_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单明细sid'")
    private Long orderDetailSid;

    @Column(name = "item_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '料号'")
    private String itemCode;

    @Column(name = "item_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '品名'")
    private String itemName;

    @Column(name = "unit", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '单位'")
    private String unit;

    /**
     * All five money columns are DECIMAL(14,4): at most ten digits before the point and four
     * after, e.g. 1234567890.1234.
     */
    @Column(name = "tax_rate", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '税率'")
    private BigDecimal taxRate;

    @Column(name = "unit_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '单价'")
    private BigDecimal unitPrice;

    @Column(name = "total_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '总价'")
    private BigDecimal totalPrice;

    @Column(name = "pay_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '实付金额'")
    private BigDecimal payPrice;

    @Column(name = "discount_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '折扣金额'")
    private BigDecimal discountPrice;

    /**
     * Shallow copy, including whatever BaseEntity holds. The fields are Long, String and
     * BigDecimal, which are immutable, so setters on the copy leave the original unchanged.
     */
    @Override
    public OrderDetailItem clone() {
        try {
            return (OrderDetailItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; InternalError marks a broken
            // invariant rather than a recoverable failure.
            throw new InternalError(e);
        }
    }

    public Long getOrderDetailSid() {
        return orderDetailSid;
    }

    public void setOrderDetailSid(Long orderDetailSid) {
        this.orderDetailSid = orderDetailSid;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }
}
