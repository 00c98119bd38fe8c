/*
 * Request parameters for listing orgs, narrowed by tenant sid, org catalog id and org aspect id.
 * All three start null, and tenantSid is a boxed Long so it can stay unset.
 */
package com.drarenor.dap.middleware.iam.domain.org;

/**
 * 查询所有组织的请求参数VO
 */
public class OrgQueryRequest {

    /**
     * 租户Sid
     */
    private Long tenantSid;

    /**
     * 组织类别下面的mapping属性分类的Id
     */
    private String orgCatalogId;

    /**
     * 组织分类下的mapping属性的Id
     */
    private String orgAspectId;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getOrgCatalogId() {
        return orgCatalogId;
    }

    public void setOrgCatalogId(String orgCatalogId) {
        this.orgCatalogId = orgCatalogId;
    }

    public String getOrgAspectId() {
        return orgAspectId;
    }

    public void setOrgAspectId(String orgAspectId) {
        this.orgAspectId = orgAspectId;
    }
}
