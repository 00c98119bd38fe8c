package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A purchase form; its fields are in custom_form_content, its goods in custom_form_goods.
 */
@Getter
@Setter
@Entity
@Table(name = "custom_form")
public class CustomForm extends BaseEntity {
    /**
     * Form number, separate from the entity key. CustomFormContent and CustomFormGoods point to a
     * form by custom_form_sid, not by this id.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '表单编号'")
    private String id;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '表单名称'")
    private String name;
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
}
