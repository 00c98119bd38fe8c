/*
 * Holds one spreadsheet row for the EasyExcel library. Each field is bound to one column by
 * @ExcelProperty: value gives the header text and index gives the zero-based column position.
 * Every column is a plain String, so organization, role, application, module, action and condition
 * data arrive as ready-made display text rather than structured values.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import com.alibaba.excel.annotation.ExcelProperty;

public class AllPermissionExcel {
    /**
     * The index fixes each column's position apart from field order, so reordering the fields
     * leaves the sheet layout unchanged. The indexes run 0 to 7 with no gaps.
     */
    @ExcelProperty(value = "用戶ID", index = 0)
    private String userId;
    @ExcelProperty(value = "用户名称", index = 1)
    private String userName;
    @ExcelProperty(value = "归属组织(ID)", index = 2)
    private String orgShow;
    @ExcelProperty(value = "归属角色(ID)", index = 3)
    private String roleShow;
    @ExcelProperty(value = "应用名称(ID)", index = 4)
    private String sysShow;
    @ExcelProperty(value = "模组名称(ID)", index = 5)
    private String moduleShow;
    @ExcelProperty(value = "作业名称(ID)", index = 6)
    private String actionShow;
    /**
     * Last column at index 7; a new column would take index 8 to keep the sequence contiguous.
     */
    @ExcelProperty(value = "进阶功能", index = 7)
    private String conditionShow;


    /**
     * The accessors below are plain bean getters and setters, and none of them transforms or
     * validates its value.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgShow() {
        return orgShow;
    }

    public void setOrgShow(String orgShow) {
        this.orgShow = orgShow;
    }

    public String getRoleShow() {
        return roleShow;
    }

    public void setRoleShow(String roleShow) {
        this.roleShow = roleShow;
    }

    public String getSysShow() {
        return sysShow;
    }

    public void setSysShow(String sysShow) {
        this.sysShow = sysShow;
    }

    public String getModuleShow() {
        return moduleShow;
    }

    public void setModuleShow(String moduleShow) {
        this.moduleShow = moduleShow;
    }

    public String getActionShow() {
        return actionShow;
    }

    public void setActionShow(String actionShow) {
        this.actionShow = actionShow;
    }

    public String getConditionShow() {
        return conditionShow;
    }

    public void setConditionShow(String conditionShow) {
        this.conditionShow = conditionShow;
    }
}
