package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Membership of a goods in a category (dict data) of the market.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_category")
public class GoodsCategory extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    /**
     * Refers to the category by its dict-data number, not by a Category row's sid.
     */
    @Column(name = "category_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '分类档案编号'")
    private String categoryId;
    /**
     * Nullable Integer, so a row may carry no order value.
     */
    @Column(name = "sort")
    private Integer sort;
}
