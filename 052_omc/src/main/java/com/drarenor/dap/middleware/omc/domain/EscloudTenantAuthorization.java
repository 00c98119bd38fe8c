package com.drarenor.dap.middleware.omc.domain;

import java.util.List;

/**
 * A tenant's authorizations as the ERP agent reads them.
 */
public class EscloudTenantAuthorization {

    private String tenantId;
    private String tenantName;
    private String customerId;
    private List<EscloudTenantProduct> customerService;

    /**
     * Leaves every field null.
     */
    public EscloudTenantAuthorization() {
    }

    /**
     * Copies only id, name and customer id. The customerService list stays null until it is set.
     */
    public EscloudTenantAuthorization(CommonVO tenant) {
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
        this.customerId = tenant.getCustomerId();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public List<EscloudTenantProduct> getCustomerService() {
        return customerService;
    }

    public void setCustomerService(List<EscloudTenantProduct> customerService) {
        this.customerService = customerService;
    }
}
