package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A goods that asks its buyers to fill a purchase form.
 */
@Getter
@Setter
@Entity
@Table(name = "custom_form_goods")
public class CustomFormGoods extends BaseEntity {
    /**
     * Sid of the CustomForm this goods asks for. The goods itself is referenced by code, not by
     * sid.
     */
    @Column(name = "custom_form_sid")
    private Long customFormSid;
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
}
