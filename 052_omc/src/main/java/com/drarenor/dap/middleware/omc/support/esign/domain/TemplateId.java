package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * Wraps a single templateId string, null until set.
 */
public class TemplateId {

    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
