package com.drarenor.dap.middleware.iam.domain.metadata;

import java.util.List;

import lombok.Data;

@Data
public class MetadataBatchQueryVO {
    private String catalogId;
    /**
     * Primitive, so it reads false when the request leaves it out.
     */
    private boolean distinguishTenant;
    private String key;
    private List<String> userIds;
}
