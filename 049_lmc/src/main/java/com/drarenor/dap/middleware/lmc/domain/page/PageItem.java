package com.drarenor.dap.middleware.lmc.domain.page;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of selection items.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageItem {

    private long total;

    private List<Item> list;

    /**
     * total counts every matching item, not just the entries on this page.
     */
    public static PageItem data(long total, List<Item> list) {
        return new PageItem(total, list);
    }
}
