/*
 * JPA entity for the authorization_goods table, linking an authorization, a goods item and a
 * strategy by their sids, together with a quantity per set. The unique constraint on the three
 * sids allows only one row for each combination.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 授權料單品項表 authorization_goods
 */
@Entity
@Table(name = "authorization_goods", uniqueConstraints = {
        @UniqueConstraint(name = "uk_authorizationgoods_authorizationsid_goodssid_strategysid",
                columnNames = {"authorization_sid", "goods_sid", "strategy_sid"})
})
public class AuthorizationGoods extends BaseEntity {
    // The three sids are Long fields, but their getters return primitive long, so calling a getter
    // before the field is set throws a NullPointerException on unboxing.
    @Column(name = "authorization_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '授权资料sid'")
    private Long authorizationSid;

    @Column(name = "goods_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '商品sid'")
    private Long goodsSid;

    @Column(name = "strategy_sid", columnDefinition = "bigint(20) NOT NULL COMMENT '经销方案sid'")
    private Long strategySid;

    // Quantity of this goods item in a single set, and the only nullable column here.
    @Column(name = "count", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '单套数量'")
    private Integer count;

    public long getAuthorizationSid() {
        return authorizationSid;
    }

    public void setAuthorizationSid(Long authorizationSid) {
        this.authorizationSid = authorizationSid;
    }

    public long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
