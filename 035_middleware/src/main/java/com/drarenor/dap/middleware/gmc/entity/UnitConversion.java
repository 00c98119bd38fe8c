package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Conversion of a resource unit (id) of a goods to points.
 */
@Getter
@Setter
@Entity
@Table(name = "unit_conversion")
public class UnitConversion extends BaseEntity {
    /**
     * The unit number is text and belongs to one goods_code.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '单位编号'")
    private String id;
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
    /**
     * Points per unit, e.g. 10 means 3 units cost 30 points. It is nullable, so check it before
     * multiplying.
     */
    @Column(name = "conversion_point")
    private Integer conversionPoint;
    @Column(name = "description", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '描述'")
    private String description;
}
