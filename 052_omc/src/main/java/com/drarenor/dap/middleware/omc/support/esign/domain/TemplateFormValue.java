package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * The value of one template field, matched by formId; either may be null.
 */
public class TemplateFormValue {

    private Integer formId;
    private String formValue;

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public String getFormValue() {
        return formValue;
    }

    public void setFormValue(String formValue) {
        this.formValue = formValue;
    }
}
