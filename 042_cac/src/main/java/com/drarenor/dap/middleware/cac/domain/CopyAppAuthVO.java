package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Copy of apps' authorizations from a source tenant to other tenants (type 0: as is; else per app settings).
 */
@Data
public class CopyAppAuthVO {
    private String sourceTenantId;
    private String sourceTenantName;
    private String sourceId;
    private String sourceCode;
    private int type;
    /**
     * The lists start empty and are not null unless set to null.
     */
    private List<String> appIds = new ArrayList<>();
    private List<CustomerVO> customers = new ArrayList<>();
    private List<PurchaseDetailVO> authorizations = new ArrayList<>();
    private List<String> tenantIds = new ArrayList<>();
    private String appId;
    private String sourceAppId;
    /**
     * Boxed, so it may be left null.
     */
    private Integer userNumber;

    @Data
    public static class CustomerVO {
        private String id;
        private String name;
    }
}
