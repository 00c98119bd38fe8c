/*
 * Holds a user id together with the tenant (by id and by sid), a single app id and a list of app
 * ids, data permissions, a role id and two Boolean options. Every field starts null and has a
 * plain getter and setter.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

public class RegisterTempUserVO {

    private String userId;
    private String appId;
    private String tenantId;
    private Long tenantSid;
    /**
     * Declared as a raw List, so elements come back as Object and readers must cast them to the
     * type they expect.
     */
    private List datapermissions;
    /**
     * tenantVisible and autoEoc are Boolean wrappers and may be null as well as true or false.
     */
    private Boolean tenantVisible;
    /**
     * appIds sits alongside the single appId, and this class does not tie the two together.
     */
    private List<String> appIds;
    private Boolean autoEoc;
    private String roleId;

    /**
     * This is the only constructor, and it leaves every field null.
     */
    public RegisterTempUserVO(){

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public List getDatapermissions() {
        return datapermissions;
    }

    public void setDatapermissions(List datapermissions) {
        this.datapermissions = datapermissions;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getTenantVisible() {
        return tenantVisible;
    }

    public void setTenantVisible(Boolean tenantVisible) {
        this.tenantVisible = tenantVisible;
    }

    public List<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public Boolean getAutoEoc() {
        return autoEoc;
    }

    public void setAutoEoc(Boolean autoEoc) {
        this.autoEoc = autoEoc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
