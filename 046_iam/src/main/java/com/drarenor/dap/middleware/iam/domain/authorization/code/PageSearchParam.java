package com.drarenor.dap.middleware.iam.domain.authorization.code;

import lombok.Data;

/**
 * A page request with its search conditions.
 */
@Data
public class PageSearchParam<T> {
    /**
     * pageNum and pageSize are primitive and read 0 when not given.
     */
    private int pageNum;
    private int pageSize;
    private String orderBy;
    private T params;
}
