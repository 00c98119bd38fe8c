package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A field of a purchase form (id with a prefix and number).
 */
@Getter
@Setter
@Entity
@Table(name = "custom_form_content")
public class CustomFormContent extends BaseEntity {
    /**
     * Sid of the owning CustomForm, not its string id.
     */
    @Column(name = "custom_form_sid")
    private Long customFormSid;
    @Column(name = "id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '字段编号'")
    private String id;
    @Column(name = "title", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '标题'")
    private String title;
    @Column(name = "type")
    private Integer type;
    @Column(name = "default_value", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '默认值'")
    private String defaultValue;
    @Column(name = "value_type", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '值类型'")
    private String valueType;
    @Column(name = "value_parameter", columnDefinition = "TEXT NULL COMMENT '值参数'")
    private String valueParameter;
    /**
     * Long, and nullable, so fields without a value here have no set place.
     */
    @Column(name = "sort_number")
    private Long sortNumber;
    /**
     * The b'0' default only applies when an insert leaves the column out. A null Boolean sent in
     * the insert is stored as null.
     */
    @Column(name = "mandatory", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否必填'")
    private Boolean mandatory;
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
}
