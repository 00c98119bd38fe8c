package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch change of one app's modules for many tenants, or of its bundle children.
 */
@Data
public class TenantPurchaseParameterVO {
    private String appId;
    private String userId;
    private List<String> tenantIds;
    /**
     * allChecked and emailSend default to false and the lists to empty, so omitted fields do not
     * read as null.
     */
    private Boolean allChecked = false;
    private boolean excludeExpiredTenant;
    private String strategySid;
    private int paymentType;
    private List<AuthorizationModuleVO> modules = new ArrayList<>();
    private List<AddBundleChildVO> bundleChildren = new ArrayList<>();
    private String sourceId;
    private String sourceCode;
    private Boolean emailSend = false;
}
