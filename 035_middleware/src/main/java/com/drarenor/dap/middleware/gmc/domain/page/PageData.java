package com.drarenor.dap.middleware.gmc.domain.page;

import com.github.pagehelper.PageInfo;
import lombok.Data;

import java.util.List;

/**
 * A page of options.
 */
@Data
public class PageData {
    private int pageNum;
    private int pageSize;
    private long total;
    private List<Item> list;

    /**
     * Copies paging numbers and the item list from PageHelper's PageInfo; a null pageInfo throws
     * NullPointerException.
     */
    public static PageData get(PageInfo<Item> pageInfo) {
        PageData data = new PageData();
        data.pageNum = pageInfo.getPageNum();
        data.pageSize = pageInfo.getPageSize();
        data.total = pageInfo.getTotal();
        data.list = pageInfo.getList();
        return data;
    }
}
