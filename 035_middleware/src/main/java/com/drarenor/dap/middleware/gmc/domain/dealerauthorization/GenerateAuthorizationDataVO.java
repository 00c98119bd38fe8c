package com.drarenor.dap.middleware.gmc.domain.dealerauthorization;

import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * Request to generate authorization codes of a dealer authorization: count codes of setCount
 * sets each (batch), or one code for a tenant.
 */
@Data
public class GenerateAuthorizationDataVO {
    @NotNull(message = "经销商授权sid不能为空")
    private Long authorizationSid;
    @NotNull(message = "授权数量不能为空")
    private Integer count;
    /**
     * Defaults to one set per code when the request omits it.
     */
    private Integer setCount = 1;
    /**
     * This is a primitive, so a missing value reads as false, the single-tenant case.
     */
    private boolean batch;
    private String tenantId;
    private String tenantName;
    private String comment;
}
