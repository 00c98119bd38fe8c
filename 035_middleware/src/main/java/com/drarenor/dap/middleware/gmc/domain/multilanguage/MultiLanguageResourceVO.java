/*
 * Carries localized content to store for one record: the record's dataSid, one language and the
 * DataVO entries for it, with javax.validation rules that a validating caller applies before use.
 */
package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class MultiLanguageResourceVO {
    /**
     * dataSid is a primitive long, so it holds 0 rather than null when no value is set.
     */
    @NotNull(message = "不能为空")
    private long dataSid;
    @NotNull(message = "不能为空")
    private String language;
    /**
     * Validation rejects both a null list and an empty one; a list with one or more entries
     * passes.
     */
    @NotNull(message = "不能为空")
    @Size(min = 1,message = "至少要有一个多语言内容")
    private List<DataVO> data;

    public long getDataSid() {
        return dataSid;
    }

    public void setDataSid(long dataSid) {
        this.dataSid = dataSid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<DataVO> getData() {
        return data;
    }

    public void setData(List<DataVO> data) {
        this.data = data;
    }
}
