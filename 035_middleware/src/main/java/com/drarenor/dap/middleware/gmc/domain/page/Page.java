package com.drarenor.dap.middleware.gmc.domain.page;

import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging request of option lists, with filter values by name.
 */
@Data
public class Page {
    /**
     * Primitives: missing values fall back to page 1 of 10, never null.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private Map<String, Object> filters = new HashMap<>();
}
