package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 购物车
 */
@Entity
@Table(name = "shopping_cart")
public class ShoppingCart extends BaseEntity {

    /**
     * All three sids default to 0 in the DDL, not NULL, so an unset sid can read back as either 0
     * or null; check both.
     */
    @Column(name = "user_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '用户sid'")
    private Long userSid;

    /**
     * Sid of a sales plan, as the column comment says.
     */
    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '销售方案sid'")
    private Long strategySid;

    @Column(name = "goods_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '商品sid'")
    private Long goodsSid;

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }
}
