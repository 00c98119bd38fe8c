package com.drarenor.dap.middleware.iam.domain.usermapping;

import java.util.List;

import lombok.Data;

/**
 * Asks for the mappings of many verify user ids within one app.
 */
@Data
public class BatchMappingQueryRequest {
    private String appId;
    private List<String> verifyUserIdList;
}
