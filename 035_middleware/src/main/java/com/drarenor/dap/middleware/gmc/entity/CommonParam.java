package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Common parameter of goods or teams (type), kept for the upgrade to dict data.
 */
@Getter
@Setter
@Entity
@Table(name = "common_param")
public class CommonParam extends BaseEntity {
    @Column(name = "id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '编号'")
    private String id;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
    /**
     * Separates goods parameters from team parameters. The column takes at most 20 characters, and
     * null is allowed.
     */
    @Column(name = "type", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '类型'")
    private String type;
    @Column(name = "product_category", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '产品别'")
    private String productCategory;
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
}
