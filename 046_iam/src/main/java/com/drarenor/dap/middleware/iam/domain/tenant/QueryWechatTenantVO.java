/*
 * Paged query that adds only one free-text tenant filter, tenantContent, to the fields inherited
 * from Page.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.domain.Page;

public class QueryWechatTenantVO extends Page {

    private String tenantContent;

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }
}
