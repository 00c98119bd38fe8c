package com.drarenor.dap.middleware.omc.domain;

/**
 * Content in one language, tied to a record by dataSid. All fields start null.
 */
public class LanguageResource {

    private String content;
    private String language;
    private Long dataSid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getDataSid() {
        return dataSid;
    }

    public void setDataSid(Long dataSid) {
        this.dataSid = dataSid;
    }
}
