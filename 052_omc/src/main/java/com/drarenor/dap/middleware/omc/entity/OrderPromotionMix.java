package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 订单使用的组合促销
 */
@Entity
@Table(name = "order_promotion_mix")
public class OrderPromotionMix extends BaseEntity {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * Keeps the promotion's sid, number and name together, so the row can be shown without reading
     * the promotion itself.
     */
    @Column(name = "promotion_mix_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '组合促销sid'")
    private Long promotionMixSid;

    @Column(name = "promotion_mix_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '组合促销编号'")
    private String promotionMixId;

    @Column(name = "promotion_mix_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '组合促销名称'")
    private String promotionMixName;

    @Column(name = "type", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '类型'")
    private String type;

    /**
     * Nullable Integer: null (not set) is distinct from 0.
     */
    @Column(name = "available_count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '可用次数'")
    private Integer availableCount;

    /**
     * Stored as a whole number, unlike the DECIMAL amounts, so a fractional rate cannot be held;
     * the scale the rate uses is not fixed by this class.
     */
    @Column(name = "discount_rate", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '折扣率'")
    private Integer discountRate;

    /**
     * Local date-time without zone, stored as DATETIME.
     */
    @Column(name = "used_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '使用时间'")
    private LocalDateTime usedDate;

    /**
     * Amount taken off, per the column comment; preferentialPrice below is the discounted price.
     * Both keep four decimal places.
     */
    @Column(name = "discount_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '优惠金额'")
    private BigDecimal discountPrice;

    @Column(name = "preferential_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT NULL COMMENT '优惠价'")
    private BigDecimal preferentialPrice;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getPromotionMixSid() {
        return promotionMixSid;
    }

    public void setPromotionMixSid(Long promotionMixSid) {
        this.promotionMixSid = promotionMixSid;
    }

    public String getPromotionMixId() {
        return promotionMixId;
    }

    public void setPromotionMixId(String promotionMixId) {
        this.promotionMixId = promotionMixId;
    }

    public String getPromotionMixName() {
        return promotionMixName;
    }

    public void setPromotionMixName(String promotionMixName) {
        this.promotionMixName = promotionMixName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(Integer availableCount) {
        this.availableCount = availableCount;
    }

    public Integer getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(Integer discountRate) {
        this.discountRate = discountRate;
    }

    public LocalDateTime getUsedDate() {
        return usedDate;
    }

    public void setUsedDate(LocalDateTime usedDate) {
        this.usedDate = usedDate;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(BigDecimal preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }
}
