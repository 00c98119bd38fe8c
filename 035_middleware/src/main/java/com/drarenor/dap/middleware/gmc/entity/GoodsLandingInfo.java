package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Landing page settings of a goods: DMC bucket and user of its documents.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_landing_info")
public class GoodsLandingInfo extends BaseEntity {
    /**
     * No unique key on goods_code, so nothing in the schema stops two landing rows for one goods.
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    /**
     * Bucket and user together locate the goods' DMC documents, and either may be null.
     */
    @Column(name = "dmc_bucket", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'DMC bucket'")
    private String dmcBucket;
    @Column(name = "dmc_user", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'DMC用户'")
    private String dmcUser;
}
