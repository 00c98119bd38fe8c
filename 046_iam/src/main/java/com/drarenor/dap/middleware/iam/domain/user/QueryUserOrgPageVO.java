/*
 * Adds a tenant, an organization and a free-text user filter to the paging fields inherited from
 * Page; the three added fields start null.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.domain.Page;

public class QueryUserOrgPageVO extends Page {

    private Long tenantSid;
    private Long orgSid;
    /**
     * Held exactly as given; nothing in this class trims or checks it.
     */
    private String userContent;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Long getOrgSid() {
        return orgSid;
    }

    public void setOrgSid(Long orgSid) {
        this.orgSid = orgSid;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }
}
