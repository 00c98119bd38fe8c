package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A goods (code) shown on a display platform (platform_code).
 */
@Getter
@Setter
@Entity
@Table(name = "goods_on_platform")
public class GoodsOnPlatform extends BaseEntity {
    /**
     * Neither code is unique here, so one goods can appear on many platforms, or on the same
     * platform twice.
     */
    @Column(name = "code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String code;
    @Column(name = "platform_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '平台编码'")
    private String platformCode;
}
