package com.drarenor.dap.middleware.lmc.domain.page;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of results: the total number of matches and the rows of the page.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageData<T> {

    private long total;

    private List<T> list;

    /**
     * The list is Collections.emptyList and is immutable. Callers must not add rows to it.
     */
    public static <T> PageData<T> zero() {
        return new PageData<>(0, Collections.emptyList());
    }

    /**
     * total counts every match and may exceed list.size(). For example, total 57 with a 10-row
     * page.
     */
    public static <T> PageData<T> data(long total, List<T> list) {
        return new PageData<>(total, list);
    }
}
