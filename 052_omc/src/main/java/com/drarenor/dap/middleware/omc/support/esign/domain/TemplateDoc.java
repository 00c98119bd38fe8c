package com.drarenor.dap.middleware.omc.support.esign.domain;

import java.util.List;

/**
 * A template file named by fileKey and its form fields; the list given to the setter is stored as
 * is.
 */
public class TemplateDoc {

    private String fileKey;
    private List<TemplateForm> templateForms;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public List<TemplateForm> getTemplateForms() {
        return templateForms;
    }

    public void setTemplateForms(List<TemplateForm> templateForms) {
        this.templateForms = templateForms;
    }
}
