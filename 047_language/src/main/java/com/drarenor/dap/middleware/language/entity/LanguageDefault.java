package com.drarenor.dap.middleware.language.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * Default text of a field for base data, keyed by dataId "EntitySimpleName.id", field name and
 * language.
 */
@Entity
public class LanguageDefault extends BaseEntity {

    private String fieldName;

    /**
     * Example: "Product.12" for the record with id 12 of the entity whose simple name is Product.
     */
    private String dataId;

    private String language;

    /**
     * A text column, so long content is not cut to the provider's default string length used by
     * the other fields.
     */
    @Column(columnDefinition = "text")
    private String content;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
