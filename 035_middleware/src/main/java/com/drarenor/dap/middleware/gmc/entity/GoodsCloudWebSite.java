package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Cloud website of a goods per tenant origin; test marks a test website.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_cloud_web_site")
public class GoodsCloudWebSite extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    /**
     * Each row holds one website for one tenant origin. A goods with two origins has two rows.
     */
    @Column(name = "tenant_come_from", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '租户来源'")
    private String tenantComeFrom;
    @Column(name = "website", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '云网站点'")
    private String website;
    /**
     * Nullable, with default b'0' when the insert omits it. A stored null is a third state that
     * readers must map to test or not.
     */
    @Column(name = "test", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否测试站点'")
    private Boolean test;
}
