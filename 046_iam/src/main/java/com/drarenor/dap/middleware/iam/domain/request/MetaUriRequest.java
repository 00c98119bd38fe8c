package com.drarenor.dap.middleware.iam.domain.request;

import lombok.Data;

@Data
public class MetaUriRequest {
    private boolean enableMultiRow;
    private String id;
    private String metaUri;
    private Long sid;
    private String type;

    /**
     * Boxed getter over a primitive field; it never returns null and gives false when unset.
     */
    public Boolean getEnableMultiRow() {
        return enableMultiRow;
    }
}
