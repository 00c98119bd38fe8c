/*
 * Query parameters for a paged tenant search: app ids, a free-text tenant filter and a customer
 * id, added to the paging fields inherited from Page.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.domain.Page;

import java.util.List;

import javax.validation.constraints.NotEmpty;

public class QuerySysInTenantPageVO extends Page {

    private List<String>  appIds;
    private String tenantContent;
    private String customerId;

    /**
     * The constraint sits on the getter, so validation reads getAppIds(). A null or empty list
     * fails, but blank entries inside the list pass.
     */
    @NotEmpty
    public List<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
