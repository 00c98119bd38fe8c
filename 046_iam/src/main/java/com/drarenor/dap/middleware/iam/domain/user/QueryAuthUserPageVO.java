package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A page query where start and end are kept as strings.
 */
@Data
public class QueryAuthUserPageVO {
    private String appId;
    private String end;
    private String orderBy;
    private int pageNum;
    private int pageSize;
    private String start;
}
