package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.github.pagehelper.PageSerializable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of items with the total count.
 */
@Data
@NoArgsConstructor
public class ItemPage<T> {
    private long total;
    private List<T> list;

    /**
     * Copies only the total and the page's list; the source page's paging numbers are dropped.
     */
    public static <T> ItemPage<T> of(PageSerializable<T> page) {
        ItemPage<T> result = new ItemPage<>();
        result.setTotal(page.getTotal());
        result.setList(page.getList());
        return result;
    }
}
