package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A metered resource goods (resource_code) linked to a goods (code).
 */
@Getter
@Setter
@Entity
@Table(name = "goods_resource")
public class GoodsResource extends BaseEntity {
    /**
     * code is the owning goods and resource_code the metered one; one goods may link many
     * resources.
     */
    @Column(name = "code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String code;
    @Column(name = "resource_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '资源商品编码'")
    private String resourceCode;
}
