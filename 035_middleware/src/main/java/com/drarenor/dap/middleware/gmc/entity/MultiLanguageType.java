package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A language of the texts (id such as zh-CN).
 */
@Getter
@Setter
@Entity
@Table(name = "multi_language_type")
public class MultiLanguageType extends BaseEntity {
    /**
     * id holds the language tag as a string, kept apart from the sid from BaseEntity.
     */
    @Column(name = "id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '语言'")
    private String id;
    @Column(name = "name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
}
