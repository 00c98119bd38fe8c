package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * All typed hits of a search.
 */
@Data
@AllArgsConstructor
public class EsSearchResponse<T> {

    /**
     * Every hit of the search. There is no total and no paging.
     */
    private List<T> dataList;
}
