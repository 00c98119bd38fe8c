package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Text of one field of one record (data_sid) in one language; the table is also the language
 * module's (LanguageResource), so the columns keep the same implicit names.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "multi_language_resource")
public class MultiLanguageResource extends BaseEntity {
    private Long dataSid;
    private String fieldName;
    @Column(columnDefinition = "text")
    private String content;
    private String language;

    /**
     * dataSid, fieldName, content, language: swapping the last three strings still compiles but
     * stores them in the wrong columns.
     */
    public MultiLanguageResource(Long dataSid, String fieldName, String content, String language) {
        this.dataSid = dataSid;
        this.fieldName = fieldName;
        this.content = content;
        this.language = language;
    }
}
