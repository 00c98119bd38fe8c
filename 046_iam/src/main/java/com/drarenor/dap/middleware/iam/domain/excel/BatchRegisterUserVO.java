/*
 * Carries one batch user-registration request: a tenant ID, the imported user rows and a flag for
 * the tenant's corporate WeChat entry. The Bean Validation annotations on the first two fields
 * reject a blank tenant ID or a null or empty user list, but only when a caller validates the
 * object.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

public class BatchRegisterUserVO {

    /**
     * 租戶ID
     */
    @NotBlank
    private String tenantId;

    /**
     * 导入的用户信息
     */
    @NotEmpty
    private List<ImportUserInfo> userInfos;

    /**
     * 当前租户是否开启了企业微信入口
     */
    private boolean hasCorpWechat;

    /**
     * An unset flag stays at the primitive default of false. The getter is named isHasCorpWechat
     * so bean tools map it to the property hasCorpWechat.
     */
    public boolean isHasCorpWechat() {
        return hasCorpWechat;
    }

    public void setHasCorpWechat(boolean hasCorpWechat) {
        this.hasCorpWechat = hasCorpWechat;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<ImportUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<ImportUserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
