/*
 * Describes one role row for spreadsheet import or export through EasyExcel, with fourteen String
 * columns at fixed indexes 0 to 13. Each row carries the role's ID, name, read-only marker and
 * priority. It also carries the owning organisation's ID, name, URI and URN, the role's category,
 * and the organisation type's ID, name, URI and URN. No field is excluded from the sheet. The
 * class performs no parsing, so callers must interpret the textual readonly and priority values
 * themselves.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

public class RoleExcelVO {
    @ExcelProperty(value = "角色ID", index = 0)
    private String roleId;
    @ExcelProperty(value = "角色名称", index = 1)
    private String roleName;
    /**
     * readonly and priority are Strings, so any cell text passes through unparsed. Converting them
     * to a boolean or a number is left to the caller.
     */
    @ExcelProperty(value = "角色只读", index = 2)
    private String readonly;
    @ExcelProperty(value = "优先", index = 3)
    private String priority;
    /**
     * Columns 4 to 13 describe the organisation the role belongs to and that organisation's type.
     */
    @ExcelProperty(value = "角色组织ID", index = 4)
    private String orgId;
    @ExcelProperty(value = "角色组织名称", index = 5)
    private String orgName;
    @ExcelProperty(value = "角色类型ID", index = 6)
    private String roleCatalogId;
    @ExcelProperty(value = "角色类型名称", index = 7)
    private String roleCatalogName;
    /**
     * Here the organisation URI and URN come at indexes 8 and 9, before the type ID at 10.
     * OrgExcelVO places its URI and URN columns after all of its ID/name pairs instead.
     */
    @ExcelProperty(value = "角色组织URI", index = 8)
    private String orgUri;
    @ExcelProperty(value = "角色组织URN", index = 9)
    private String orgUrn;
    @ExcelProperty(value = "角色组织类型ID", index = 10)
    private String orgTypeId;
    @ExcelProperty(value = "角色组织类型名称", index = 11)
    private String orgTypeName;
    @ExcelProperty(value = "角色组织类型URI", index = 12)
    private String orgTypeUri;
    @ExcelProperty(value = "角色组织类型URN", index = 13)
    private String orgTypeUrn;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getRoleCatalogId() {
        return roleCatalogId;
    }

    public void setRoleCatalogId(String roleCatalogId) {
        this.roleCatalogId = roleCatalogId;
    }

    public String getRoleCatalogName() {
        return roleCatalogName;
    }

    public void setRoleCatalogName(String roleCatalogName) {
        this.roleCatalogName = roleCatalogName;
    }

    public String getOrgUri() {
        return orgUri;
    }

    public void setOrgUri(String orgUri) {
        this.orgUri = orgUri;
    }

    public String getOrgUrn() {
        return orgUrn;
    }

    public void setOrgUrn(String orgUrn) {
        this.orgUrn = orgUrn;
    }

    public String getOrgTypeId() {
        return orgTypeId;
    }

    public void setOrgTypeId(String orgTypeId) {
        this.orgTypeId = orgTypeId;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getOrgTypeUri() {
        return orgTypeUri;
    }

    public void setOrgTypeUri(String orgTypeUri) {
        this.orgTypeUri = orgTypeUri;
    }

    public String getOrgTypeUrn() {
        return orgTypeUrn;
    }

    public void setOrgTypeUrn(String orgTypeUrn) {
        this.orgTypeUrn = orgTypeUrn;
    }
}
