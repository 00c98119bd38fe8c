package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import com.drarenor.dap.nest.kernel.meta.dto.DwPageReqDTO;
import com.drarenor.dap.nest.kernel.meta.dto.DwPageRspDTO;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionR;

import java.util.List;

/**
 * Physical paging of MyBatis queries (see {@link DwMybatisPageInterceptor}).
 */
public class DwMybatisPage {

    /**
     * The paging of the query that the thread runs next.
     */
    public static final ThreadLocal<DwMybatisPageContext> PageThreadLocal = new ThreadLocal<>();

    private DwMybatisPage() {
    }

    /**
     * Runs the query as a count, then (when it found rows) for the page.
     */
    public static <T> DwPageRspDTO<T> page(DwPageReqDTO page, JaFunctionR<List<T>> query) {
        try {
            PageThreadLocal.set(DwMybatisPageContext.builder().isCount(true).build());
            // The query runs twice. This first run is for the count, and its rows are ignored.
            query.apply();
            Long count = PageThreadLocal.get().getCount();
            // With no rows, the query is not run a second time.
            if (null == count || 0 == count) {
                return DwPageRspDTO.buildEmpty();
            }
            PageThreadLocal.set(DwMybatisPageContext.builder().isCount(false).pageIndex(page.getPageIndex()).pageSize(page.getPageSize()).build());
            return DwPageRspDTO.build(count, query.apply());
        } finally {
            // Cleared in finally, so an error or the empty return leaves no paging behind for the
            // thread's next query.
            PageThreadLocal.remove();
        }
    }
}
