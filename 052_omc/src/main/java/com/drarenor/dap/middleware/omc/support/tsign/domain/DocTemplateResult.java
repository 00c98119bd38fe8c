/*
 * Exposes the templateId from a template-creation response; ContractFileController stores it on
 * ContractFile.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 模板结果
 */
public class DocTemplateResult extends BaseTsign {

    /**
     * 模板ID
     */
    private String templateId;

    public String getTemplateId() {
        this.templateId = this.getDataValue("templateId");
        return this.templateId;
    }
}
