package com.drarenor.dap.middleware.language.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The text of one field of one record in one language; tenantSid is null for rows that belong to
 * no tenant.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "multi_language_resource")
public class LanguageResource extends BaseEntity {

    private Long tenantSid;

    private long dataSid;

    private String fieldName;

    private String language;

    @Column(columnDefinition = "text")
    private String content;

    public LanguageResource(long dataSid, String fieldName, String content, String language) {
        this.dataSid = dataSid;
        this.fieldName = fieldName;
        this.content = content;
        this.language = language;
    }
}
