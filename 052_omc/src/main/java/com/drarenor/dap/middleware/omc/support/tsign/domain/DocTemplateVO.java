package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * Body of createContractFileTemplate: the file key from createContractFile and the template's
 * name.
 */
public class DocTemplateVO {

    private String fileKey;
    private String templateName;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
