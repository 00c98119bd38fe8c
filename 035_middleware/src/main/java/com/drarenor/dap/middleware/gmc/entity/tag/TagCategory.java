package com.drarenor.dap.middleware.gmc.entity.tag;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Tag category of an owner (upper_sid); its parent may be a category or a tag content.
 */
@Getter
@Setter
@Entity
@Table(name = "tag_category")
public class TagCategory extends BaseEntity {
    /**
     * The owner, e.g. a TagOwned row.
     */
    @Column(name = "upper_sid")
    private Long upperSid;
    @Column(name = "name", columnDefinition = "VARCHAR(50) NOT NULL COMMENT 'name'")
    private String name;
    @Column(name = "priority")
    private Integer priority;
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
    /**
     * May point at a category or at a tag content, so this column alone does not say which table
     * the parent is in.
     */
    @Column(name = "parent_sid")
    private Long parentSid;
}
