package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

@Data
public class QueryTenantVO {
    /**
     * The query is carried as one content string.
     */
    private String content;
}
