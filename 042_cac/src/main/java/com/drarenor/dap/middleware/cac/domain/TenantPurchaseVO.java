package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tenant's order of goods to authorize, with the users to seat.
 */
@Data
@NoArgsConstructor
public class TenantPurchaseVO {
    private String tenantId;
    private String tenantName;
    private List<PurchaseVO> authorizations = new ArrayList<>();
    private String batchCode;
    private String orderCode;
    private String userId;
    private List<String> userIds;
    private boolean authUser;
    /**
     * Defaults to true; the primitive authUser is false when it is not sent.
     */
    private Boolean updateTenantAuth = true;

    /**
     * Keeps the given list itself, not a copy of it.
     */
    public TenantPurchaseVO(String tenantId, String tenantName, List<PurchaseVO> authorizations) {
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.authorizations = authorizations;
    }

    public TenantPurchaseVO(String tenantId, String tenantName, PurchaseVO authorization) {
        // Wrapped in an ArrayList because singletonList cannot be changed, so more authorizations
        // can still be added.
        this(tenantId, tenantName, new ArrayList<>(Collections.singletonList(authorization)));
    }
}
