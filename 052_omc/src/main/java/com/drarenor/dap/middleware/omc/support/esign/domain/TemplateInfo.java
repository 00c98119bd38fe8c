package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * Wraps one TemplateDoc under the field template.
 */
public class TemplateInfo {

    private TemplateDoc template;

    public TemplateDoc getTemplate() {
        return template;
    }

    public void setTemplate(TemplateDoc template) {
        this.template = template;
    }
}
