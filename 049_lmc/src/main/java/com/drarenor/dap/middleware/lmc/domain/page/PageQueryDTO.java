package com.drarenor.dap.middleware.lmc.domain.page;

import java.util.Map;

import lombok.Data;

/**
 * Paged selection query: page number, size and the filters by name (e.g. "code").
 */
@Data
public class PageQueryDTO {

    /**
     * Used when the request omits them: page 1, 10 rows per page. Nothing here rejects zero or
     * negative values.
     */
    private int pageNum = 1;

    private int pageSize = 10;

    private Map<String, String> filters;
}
