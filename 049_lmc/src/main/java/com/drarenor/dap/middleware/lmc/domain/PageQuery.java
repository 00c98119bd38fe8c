package com.drarenor.dap.middleware.lmc.domain;

import lombok.Data;

/**
 * Paged query body: page, order ("{field: 1|-1}" JSON) and the query parameters.
 */
@Data
public class PageQuery<T> {

    /**
     * The defaults give the first page with 10 rows.
     */
    private Integer pageNum = 1;

    private Integer pageSize = 10;

    private String orderBy;

    private T params;
}
