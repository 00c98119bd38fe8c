package com.drarenor.dap.middleware.omc.domain;

import java.util.List;

/**
 * Holds a tenant product's modules. The list is null until set.
 */
public class EscloudTenantProduct {

    private List<EscloudTenantGoods> productModules;

    public List<EscloudTenantGoods> getProductModules() {
        return productModules;
    }

    public void setProductModules(List<EscloudTenantGoods> productModules) {
        this.productModules = productModules;
    }
}
