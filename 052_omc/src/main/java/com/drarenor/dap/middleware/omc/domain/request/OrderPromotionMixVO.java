/*
 * Carries one order-level promotion mix in a request and turns it into an OrderPromotionMix entity
 * through generateDO. The accessors simply read and write fields; generateDO is the only method
 * with logic.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.entity.OrderPromotionMix;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

/**
 * 订单级套餐
 *
 */
public class OrderPromotionMixVO {
    /**
     * 内部sid
     */
    private Long sid;

    /**
     * 订单sid
     */
    private Long orderSid;

    /**
     * 订单级套餐sid
     */
    private Long promotionMixSid;

    /**
     * 套餐id
     */
    private String promotionMixId;

    /**
     * 套餐名称
     */
    private String promotionMixName;

    /**
     * 折扣类型
     */
    private String type;

    /**
     * 优惠数量
     */
    private Integer availableCount;

    /**
     * 折扣率
     */
    private Integer discountRate;

    /**
     * 使用日期
     */
    private LocalDateTime usedDate;

    /**
     * 实际优惠金额
     */
    private BigDecimal discountPrice;

    /**
     * 原价优惠金额
     */
    private BigDecimal preferentialPrice;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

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

    /**
     * preferentialPrice and discountPrice are both BigDecimal and independent; nothing here
     * derives one from the other.
     */
    public BigDecimal getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(BigDecimal preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    /**
     * Fills a null sid or orderSid with 0L on this VO itself, then creates a new OrderPromotionMix
     * and lets Spring's BeanUtils.copyProperties copy every readable property whose name and type
     * match a writable one on the entity. For example, sid null and orderSid 42 gives an entity
     * with sid 0 and orderSid 42, and this VO's getSid returns 0 from then on. Other null fields
     * are copied as null, and properties the entity lacks are skipped.
     */
    public OrderPromotionMix generateDO() {
        if (null == this.getSid()) {
            setSid(0L);
        }
        if (null == this.getOrderSid()) {
            setOrderSid(0L);
        }
        // The copy is shallow: the BigDecimal and LocalDateTime references are shared with the
        // entity, which causes no trouble because both types are immutable.
        OrderPromotionMix orderPromotionMix = new OrderPromotionMix();
        BeanUtils.copyProperties(this, orderPromotionMix);
        return orderPromotionMix;
    }
}
