package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Payment type of a goods category (id 1 person/month, 2 unit/month, ...).
 */
@Getter
@Setter
@Entity
@Table(name = "paymenttype")
public class PaymentType extends BaseEntity {
    @Column(name = "categoryid", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品分类'")
    private String categoryId;
    /**
     * id is required but not unique in this mapping, so look up a payment type by categoryid and
     * id together.
     */
    @Column(name = "id", columnDefinition = "INT(11) NOT NULL COMMENT '计费类型'")
    private Integer id;
    @Column(name = "name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
}
