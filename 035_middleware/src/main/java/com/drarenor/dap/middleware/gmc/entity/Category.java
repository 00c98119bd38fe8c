package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Goods category.
 */
@Getter
@Setter
@Entity
@Table(name = "category")
public class Category extends BaseEntity {
    /**
     * Both columns are nullable. code takes at most 50 characters and name at most 100.
     */
    @Column(name = "code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '编号'")
    private String code;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
}
