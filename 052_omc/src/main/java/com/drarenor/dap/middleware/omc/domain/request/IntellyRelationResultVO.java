package com.drarenor.dap.middleware.omc.domain.request;

/**
 * A relation between a group and a form, each given by id and name. The field names match groupId,
 * groupName, formId and formName on OrderCloudDeviceVO.
 */
public class IntellyRelationResultVO {

    private String id;
    private String groupId;
    private String groupName;
    private String formId;
    private String formName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
