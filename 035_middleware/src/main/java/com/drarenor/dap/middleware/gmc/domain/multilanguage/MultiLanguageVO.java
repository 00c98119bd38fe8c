/*
 * Groups the localized content of one record: dataSid and id identify the record, and each
 * MultiLanguageDataVO in the list holds one language with its DataVO entries, as a plain holder
 * without logic.
 */
package com.drarenor.dap.middleware.gmc.domain.multilanguage;

import java.util.List;

public class MultiLanguageVO {


    private Long dataSid;

    private String id;

    private List<MultiLanguageDataVO> multiLanguageDataVOS;


    public Long getDataSid() {
        return dataSid;
    }

    public void setDataSid(Long dataSid) {
        this.dataSid = dataSid;
    }

    public List<MultiLanguageDataVO> getMultiLanguageDataVOS() {
        return multiLanguageDataVOS;
    }

    public void setMultiLangugeDataVOS(List<MultiLanguageDataVO> multiLanguageDataVOS) {
        this.multiLanguageDataVOS = multiLanguageDataVOS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
