/*
 * Maps one spreadsheet row of user data to a Java object through EasyExcel annotations, and can
 * turn that row into a UserInfo for registration. The row's cells fill columns 0 to 11 by explicit
 * index. Three boolean fields are excluded from the sheet and are set only through their setters.
 * The row is first read or assembled, then flagged by the caller, then passed to generateUserInfo.
 * That method copies only the identity, contact and password fields, so role, organisation and the
 * other row columns must be handled separately by whoever uses this object.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;

/**
 * All mapped fields are Strings, so numeric-looking cells such as the phone number or the country
 * code come through as text.
 */
public class ImportUserInfo {

    /**
     * The explicit index fixes each field's column position regardless of header text or
     * declaration order. A sheet whose columns are shifted fills the wrong fields.
     */
    @ExcelProperty(value = "用户ID", index = 0)
    private String id;
    @ExcelProperty(value = "用户名称", index = 1)
    private String name;
    /**
     * The header text here is "mail", unlike the other headers. Matching still goes by index 2.
     */
    @ExcelProperty(value = "mail", index = 2)
    private String email;
    @ExcelProperty(value = "国码", index = 3)
    private String cellphonePrefix;
    @ExcelProperty(value = "手机号码", index = 4)
    private String telephone;
    @ExcelProperty(value = "密码", index = 5)
    private String password;
    @ExcelProperty(value = "所属角色ID", index = 6)
    private String roleId;
    @ExcelProperty(value = "所属组织ID", index = 7)
    private String orgId;
    @ExcelProperty(value = "用户性质", index = 8)
    private String userType;

    @ExcelProperty(value = "员工编号", index = 9)
    private String empId;

    @ExcelProperty(value = "用户偏好语系", index = 10)
    private String dapAcceptLanguage;

    /**
     * Column 11 is the last mapped column. Any cells to the right of it are not bound to a field.
     */
    @ExcelProperty(value = "成员微信账号", index = 11)
    private String wechat;
    /**
     * 更新用户
     */
    @ExcelIgnore
    private boolean update;
    /**
     * 是否禁用
     */
    @ExcelIgnore
    private boolean disabled;

    /**
     * This field starts as true, unlike update and disabled, which default to false. A row that is
     * never explicitly set keeps true.
     */
    @ExcelIgnore
    private boolean authorizationStatus = true;

    /**
     * Builds a fresh UserInfo from six fields: id, name, email, cellphonePrefix, telephone and
     * password. roleId, orgId, userType, empId, dapAcceptLanguage, wechat and the three flags are
     * not copied. comeFrom is set to the same constant for every row, whatever the row contains.
     */
    public UserInfo generateUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setId(this.getId());
        userInfo.setName(this.getName());
        userInfo.setEmail(this.getEmail());
        userInfo.setCellphonePrefix(this.getCellphonePrefix());
        userInfo.setTelephone(this.getTelephone());
        userInfo.setPassword(this.getPassword());
        userInfo.setComeFrom("BOSS");// 都从BOSS进入
        return userInfo;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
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

    public String getDapAcceptLanguage() {
        return dapAcceptLanguage;
    }

    public void setDapAcceptLanguage(String dapAcceptLanguage) {
        this.dapAcceptLanguage = dapAcceptLanguage;
    }

    /**
     * update is never read from the sheet. It stays false until a caller sets it.
     */
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * disabled is excluded from the sheet and keeps its default of false unless set.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isAuthorizationStatus() {
        return authorizationStatus;
    }

    public void setAuthorizationStatus(boolean authorizationStatus) {
        this.authorizationStatus = authorizationStatus;
    }
}
