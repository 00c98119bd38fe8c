/*
 * Search criteria for users in a tenant: a condition type, the tenant id, free query text, whether
 * role members come with their roles, and a list of role sids. type and withRole have defaults,
 * and the other fields start null.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

public class UserQueryConditionVO {
    /**
     * 条件类型，默认 0
     */
    private Integer type = 0;
    /**
     * 租戶 id
     */
    private String tenantId;
    /**
     * 查询内容
     */
    private String userContent;
    /**
     * 角色成员是否带角色
     */
    private Boolean withRole = false;
    /**
     * 角色 sid 列表
     */
    private List<String> roleSids;

    /**
     * Returns 0 unless set, because type is initialised to 0; setType(null) makes it null.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    /**
     * Defaults to false rather than null until a caller sets it.
     */
    public Boolean getWithRole() {
        return withRole;
    }

    public void setWithRole(Boolean withRole) {
        this.withRole = withRole;
    }

    public List<String> getRoleSids() {
        return roleSids;
    }

    public void setRoleSids(List<String> roleSids) {
        this.roleSids = roleSids;
    }
}
