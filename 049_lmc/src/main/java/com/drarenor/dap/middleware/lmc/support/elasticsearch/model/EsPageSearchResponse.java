package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One page of typed search hits with the total and the sort values of the last hit.
 */
@Data
@AllArgsConstructor
public class EsPageSearchResponse<T> {

    private List<T> dataList;

    private long total;

    /**
     * Sort values of the last hit, for asking for the next page after it. Null when not given.
     */
    private Object[] lastSort;

    public EsPageSearchResponse(List<T> dataList, long total) {
        this(dataList, total, null);
    }

    /**
     * An empty, immutable list with total 0 and lastSort null.
     */
    public static <T> EsPageSearchResponse<T> success() {
        return new EsPageSearchResponse<>(Collections.emptyList(), 0L);
    }
}
