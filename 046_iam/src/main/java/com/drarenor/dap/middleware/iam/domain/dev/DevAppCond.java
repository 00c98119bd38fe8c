package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

/**
 * Paging and ordering for developer apps, with a source field.
 */
@Data
public class DevAppCond {
    private String orderBy;
    private int pageNum;
    private int pageSize;
    private String source;
}
