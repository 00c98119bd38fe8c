package com.drarenor.dap.middleware.iam.domain.org;

import java.util.List;

import lombok.Data;

/**
 * Shared lookup parameters; sid reads 0 when unset, while tenantSid and the flags may stay null.
 */
@Data
public class RequestParameterVO {
    private String appId;
    private String email;
    private String id;
    private long sid;
    private Boolean simple;
    private String telephone;
    private Long tenantSid;
    private String uri;
    private List<Long> userSids;
    private Boolean withInvoiceInfo;
}
