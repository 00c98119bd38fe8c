package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * Users for one metadata key may be named by ids or by sids.
 */
@Data
public class BatchQueryUserMetadataVO {
    private String catalogId;
    private String key;
    private long tenantSid;
    private List<String> userIdList;
    private List<Long> userSidList;
}
