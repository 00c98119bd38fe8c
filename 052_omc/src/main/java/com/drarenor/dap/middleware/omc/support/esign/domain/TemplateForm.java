package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * One field of a template: a name and a boxed formId that may be null.
 */
public class TemplateForm {

    private String formName;
    private Integer formId;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }
}
