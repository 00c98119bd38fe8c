/*
 * Pairs one language value with the list of DataVO entries written in it, as a plain mutable
 * holder with no validation, so both fields stay null until their setters run.
 */
package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import java.util.List;

public class MultiLanguageDataVO {

    private String language;
    private List<DataVO> dataVOS;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<DataVO> getDataVOS() {
        return dataVOS;
    }

    public void setDataVOS(List<DataVO> dataVOS) {
        this.dataVOS = dataVOS;
    }
}
