package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A goods a coupon rule applies to; goods code "*" means every goods.
 */
@Getter
@Setter
@Entity
@Table(name = "coupon_rule_suitable_goods")
public class CouponRuleSuitableGoods extends BaseEntity {
    @Column(name = "coupon_rule_sid")
    private Long couponRuleSid;
    /**
     * "*" stands for every goods, so a lookup by one goods code has to match "*" too. Name and
     * category are stored beside the code.
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品编号'")
    private String goodsCode;
    @Column(name = "goods_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '商品名称'")
    private String goodsName;
    @Column(name = "goods_category", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品分类'")
    private String goodsCategory;
}
