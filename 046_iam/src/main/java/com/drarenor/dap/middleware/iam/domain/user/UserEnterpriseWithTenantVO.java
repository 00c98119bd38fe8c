/*
 * Input for creating a user in a given tenant. id, name, password and tenantId carry @NotBlank,
 * which is enforced only when a Bean Validation validator runs. The org, role and app lists and
 * the contact fields are optional and null until set. getDueDate never returns null: it falls back
 * to a far-future default when no due date is stored.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class UserEnterpriseWithTenantVO {

    @NotBlank(message = "用户id不能为空！")
    private String id;

    @NotBlank(message = "用户名称不能为空！")
    private String name;

    /**
     * The password is stored and returned as given; this class does no hashing.
     */
    @NotBlank(message = "密码不能为空！")
    private String password;

    @NotBlank(message = "租户id不能为空")
    private String tenantId;

    /**
     * The org, role and app lists are null, not empty, until set, so callers must check for null
     * before iterating.
     */
    private List<GeneralParametersVO> org;

    private List<GeneralParametersVO> role;

    private List<GeneralParametersVO> app;

    private String email;

    /**
     * The prefix is kept apart from telephone, and nothing here joins the two.
     */
    private String cellphonePrefix;

    private String telephone;

    private LocalDateTime dueDate;

    /**
     * 是否发送邮件通知
     */
    private boolean sendEmail = false;

    private String wechat;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * Returns a new value each call when the field is null, so the field itself stays null. For
     * example, after setDueDate(null), getDueDate() yields 9999-12-31T23:59:59. Serializers that
     * read through getters also see this default rather than null.
     */
    public LocalDateTime getDueDate() {
        if(dueDate == null){
            return LocalDateTime.of(9999,12,31,23,59,59);
        }
        return dueDate;
    }

    /**
     * Accepts null, which brings back the far-future default returned by getDueDate.
     */
    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
