package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

/**
 * The paging of the query that the thread runs next, for {@link JaMybatisPageProcessor}.
 */
public class JaMybatisPage {

    /**
     * A separate slot from DwMybatisPage.PageThreadLocal; setting one does not set the other.
     */
    public static final ThreadLocal<JaMybatisPageContext> PageThreadLocal = new ThreadLocal<>();

    private JaMybatisPage() {
    }
}
