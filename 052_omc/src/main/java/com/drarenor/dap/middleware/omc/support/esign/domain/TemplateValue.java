package com.drarenor.dap.middleware.omc.support.esign.domain;

import java.util.List;

/**
 * The form values for the template of templateId, one TemplateFormValue per field; the list given
 * to the setter is stored as is.
 */
public class TemplateValue {

    private String templateId;
    private List<TemplateFormValue> templateFormValues;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<TemplateFormValue> getTemplateFormValues() {
        return templateFormValues;
    }

    public void setTemplateFormValues(List<TemplateFormValue> templateFormValues) {
        this.templateFormValues = templateFormValues;
    }
}
