package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A child goods whose authorities are summed up under a main goods.
 */
@Getter
@Setter
@Entity
@Table(name = "authority_summary")
public class AuthoritySummary extends BaseEntity {
    /**
     * Main goods code. Each row pairs it with one child code, so a main goods with three children
     * has three rows.
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '主商品编码'")
    private String goodsCode;
    @Column(name = "child_goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '子商品编码'")
    private String childGoodsCode;
}
