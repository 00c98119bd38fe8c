package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * An application a tenant holds, with its expiry state.
 */
@Data
public class TenantApplicationSimpleVO {
    private long sid;
    private String id;
    private String name;
    private String categoryId;
    private boolean authOpen;
    /**
     * The expiry time is kept as text. expired and willExpire are separate flags, both false by
     * default.
     */
    private String expiredTime;
    private boolean expired;
    private boolean willExpire;
    private String backUri;
    private String logoImage;
}
