package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 支付方式
 */
@Entity
@Table(name = "payment_method")
public class PaymentMethod extends BaseEntity {

    /**
     * A code string in column id, kept in its own field apart from any key inherited from
     * BaseEntity.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '支付方式代号'")
    private String id;

    @Column(name = "name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '名称'")
    private String name;

    /**
     * Area code is capped at 10 characters.
     */
    @Column(name = "area", columnDefinition = "VARCHAR(10) NULL DEFAULT NULL COMMENT '适用地区'")
    private String area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
