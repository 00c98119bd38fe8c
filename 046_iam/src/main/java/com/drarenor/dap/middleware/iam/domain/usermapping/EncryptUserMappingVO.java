/*
 * Request bean naming one user, tenant and application, each as a required string. When the object
 * is validated, the NotBlank rules reject null, empty or whitespace-only values, and each
 * violation reports its own message.
 */
package com.drarenor.dap.middleware.iam.domain.usermapping;

import javax.validation.constraints.NotBlank;

/**
 * 用户应用系统映射关聯信息加密
 */
public class EncryptUserMappingVO {
    @NotBlank(message = "用户sid不能为空")
    private String userSid;
    @NotBlank(message = "租户sid不能为空")
    private String tenantSid;
    @NotBlank(message = "应用id不能为空")
    private String appId;

    public String getUserSid() {
        return userSid;
    }

    public void setUserSid(String userSid) {
        this.userSid = userSid;
    }

    public String getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(String tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
