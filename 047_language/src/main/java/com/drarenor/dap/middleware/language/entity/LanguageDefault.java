package com.drarenor.dap.middleware.language.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Default text of a field for base data, keyed by dataId "EntitySimpleName.id", field name and
 * language.
 */
@Getter
@Setter
@Entity
public class LanguageDefault extends BaseEntity {

    private String fieldName;

    private String dataId;

    private String language;

    @Column(columnDefinition = "text")
    private String content;
}
