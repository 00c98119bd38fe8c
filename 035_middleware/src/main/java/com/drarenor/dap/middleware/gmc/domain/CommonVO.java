package com.drarenor.dap.middleware.gmc.domain;

import lombok.Data;

/**
 * Tenant summary from IAM /tenant/simples.
 */
@Data
public class CommonVO {
    private String sid;
    private String id;
    private String name;
    private String potentialCustomerId;
    private String defaultLanguage;
    private String teamId;
    private String teamName;
    /**
     * A primitive, so a missing value reads as false. dealer below may be null.
     */
    private boolean experience;
    private Boolean dealer;
}
