package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Alias of a goods in one language.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_alias")
public class GoodsAlias extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    @Column(name = "goods_alias_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '别名编号'")
    private String goodsAliasId;
    @Column(name = "goods_alias_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '别名'")
    private String goodsAliasName;
    /**
     * No unique constraint is declared on goods_code and language, so more than one alias row can
     * be stored for the same goods and language.
     */
    @Column(name = "language", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '语言'")
    private String language;
}
