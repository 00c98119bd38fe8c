package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A goods a user marked as favourite.
 */
@Getter
@Setter
@Entity
@Table(name = "user_favorite_goods")
public class UserFavoriteGoods extends BaseEntity {
    /**
     * Tenant, user and goods code identify a favourite. No unique key stops repeats, so adding the
     * same goods twice gives two rows.
     */
    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;
    @Column(name = "user_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
}
