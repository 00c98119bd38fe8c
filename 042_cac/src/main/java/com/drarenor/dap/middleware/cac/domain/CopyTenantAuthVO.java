package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase with its count, modules and users, as copied to a test tenant.
 */
@Getter
@Setter
public class CopyTenantAuthVO extends Purchase {
    /**
     * Purchase fields are inherited, and tenantId is separate from the inherited customer id. Only
     * getters and setters are generated, with no Lombok equals or hashCode.
     */
    private String tenantId;
    private PurchaseCount purchaseCount;
    private List<PurchaseModule> purchaseModules = new ArrayList<>();
    private List<UserInCounting> userInCountings = new ArrayList<>();
}
