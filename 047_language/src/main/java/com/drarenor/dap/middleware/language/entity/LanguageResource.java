package com.drarenor.dap.middleware.language.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The text of one field of one record in one language; tenantSid is null for rows that belong to
 * no tenant.
 */
@Entity
@Table(name = "multi_language_resource")
public class LanguageResource extends BaseEntity {

    /**
     * Boxed, so it can be null. The constructor below never sets it, so rows built there have no
     * tenant.
     */
    private Long tenantSid;

    /**
     * A primitive long: a row built with the no-argument constructor gets 0 until it is set.
     */
    private long dataSid;

    private String fieldName;

    private String language;

    /**
     * A text column, so translations longer than the default string column still fit.
     */
    @Column(columnDefinition = "text")
    private String content;

    public LanguageResource() {
    }

    /**
     * Leaves tenantSid null, which matches the tenant-less rows that LanguageCrudServiceImpl
     * saves.
     */
    public LanguageResource(long dataSid, String fieldName, String content, String language) {
        this.dataSid = dataSid;
        this.fieldName = fieldName;
        this.content = content;
        this.language = language;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public long getDataSid() {
        return dataSid;
    }

    public void setDataSid(long dataSid) {
        this.dataSid = dataSid;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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
