/*
 * Reads a template's docId and docUrl from the response data through BaseTsign.getDataValue.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 合同模板结果
 */
public class ContractTemplateResult extends BaseTsign {

    /**
     * 模板ID
     */
    private String docId;

    /**
     * 模板Url
     */
    private String docUrl;

    public String getDocId() {
        // Each getter reads the data again and overwrites the field, so the field holds whatever
        // the last call returned.
        this.docId = this.getDataValue("docId");
        return this.docId;
    }

    public String getDocUrl() {
        this.docUrl = this.getDataValue("docUrl");
        return this.docUrl;
    }
}
