/*
 * Describes one row of a spreadsheet used to add users to a tenant. The sheet has seven String
 * columns: user ID, organisation IDs, role IDs, app IDs, user type, employee number and a remark
 * column. Five extra fields are excluded from the sheet and hold values worked out by the caller:
 * lists of organisations, roles and apps, whether the employee number exists, and a boolean user
 * type. The class keeps no link between the string columns and these fields. The caller must fill
 * and read them in a consistent order.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;

import java.util.List;

public class UserJoinTenantExcelVO {

    /**
     * As with the other sheet rows, explicit indexes 0 to 6 fix the column positions.
     */
    @ExcelProperty(value = "用户ID", index = 0)
    private String id;
    @ExcelProperty(value = "组织ID", index = 1)
    private String orgs;
    @ExcelProperty(value = "角色ID", index = 2)
    private String roles;
    @ExcelProperty(value = "产品ID", index = 3)
    private String apps;
    @ExcelProperty(value = "用户性质", index = 4)
    private String userType;
    @ExcelProperty(value = "员工编号", index = 5)
    private String empId;
    /**
     * errors takes the last column, so when rows are written back out each one carries this text
     * beside its original inputs.
     */
    @ExcelProperty(value = "备注", index = 6)
    private String errors;

    /**
     * 组织
     */
    @ExcelIgnore
    private List<GeneralParametersVO> org;
    /**
     * 角色
     */
    @ExcelIgnore
    private List<GeneralParametersVO> role;
    /**
     * 授权产品
     */
    @ExcelIgnore
    private List<GeneralParametersVO> app;

    /**
     * 员工编号是否存在
     */
    @ExcelIgnore
    private Boolean empExist;

    /**
     * userTypeBoolean is a primitive and defaults to false. empExist is a Boolean and can also be
     * null, meaning it has not been set.
     */
    @ExcelIgnore
    private boolean userTypeBoolean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgs() {
        return orgs;
    }

    public void setOrgs(String orgs) {
        this.orgs = orgs;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getApps() {
        return apps;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    /**
     * This list is kept apart from the orgs string column. Setting one does not update the other,
     * and the same is true for role/roles and app/apps.
     */
    public List<GeneralParametersVO> getOrg() {
        return org;
    }

    public void setOrg(List<GeneralParametersVO> org) {
        this.org = org;
    }

    public List<GeneralParametersVO> getRole() {
        return role;
    }

    public void setRole(List<GeneralParametersVO> role) {
        this.role = role;
    }

    public List<GeneralParametersVO> getApp() {
        return app;
    }

    public void setApp(List<GeneralParametersVO> app) {
        this.app = app;
    }

    /**
     * This getter may return null. Using it directly in a boolean condition would throw a
     * NullPointerException while unboxing.
     */
    public Boolean getEmpExist() {
        return empExist;
    }

    public void setEmpExist(Boolean empExist) {
        this.empExist = empExist;
    }

    public boolean isUserTypeBoolean() {
        return userTypeBoolean;
    }

    public void setUserTypeBoolean(boolean userTypeBoolean) {
        this.userTypeBoolean = userTypeBoolean;
    }
}
