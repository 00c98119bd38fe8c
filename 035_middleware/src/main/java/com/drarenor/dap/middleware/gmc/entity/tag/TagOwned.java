package com.drarenor.dap.middleware.gmc.entity.tag;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Owner of tag categories, such as a platform.
 */
@Getter
@Setter
@Entity
@Table(name = "tag_owned")
public class TagOwned extends BaseEntity {
    /**
     * A text code kept apart from the sid from BaseEntity; it is nullable, while name is required.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT 'id'")
    private String id;
    @Column(name = "name", columnDefinition = "VARCHAR(50) NOT NULL COMMENT 'name'")
    private String name;
}
