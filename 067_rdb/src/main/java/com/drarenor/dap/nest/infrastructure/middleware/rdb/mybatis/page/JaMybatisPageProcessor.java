/*
 * Rewrites MyBatis SQL for paging from the per-thread JaMybatisPageContext held in
 * JaMybatisPage.PageThreadLocal. executePage replaces the BoundSql text with a count query or a
 * LIMIT query according to the context's isCount flag. executePageCount tells the caller whether a
 * count was requested, and getPageCount then stores the count from the executed statement into the
 * context. Without a context nothing is rewritten.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.reflection.SystemMetaObject;

import lombok.SneakyThrows;

/**
 * Mybatis分页处理器
 *
 */
public class JaMybatisPageProcessor {

    private JaMybatisPageProcessor() {
    }


    /**
     * 获取分页总数
     *
     * @param invocation 拦截调用
     * @return 空列表
     */
    @SneakyThrows({SQLException.class})
    public static Object getPageCount(Invocation invocation) {
        // The first argument is taken as the executed Statement, whose single result row holds the
        // count from wrapCountSql in column 1.
        Statement stmt = (Statement) invocation.getArgs()[0];
        ResultSet rs = stmt.getResultSet();
        rs.next();
        // Needs a context on this thread, so callers check executePageCount first; the empty list
        // stands in for mapped rows.
        JaMybatisPage.PageThreadLocal.get().setCount(rs.getLong(1));
        return Collections.emptyList();
    }


    /**
     * 是否执行分页查询总数
     *
     * @return 是否查询总数
     */
    public static boolean executePageCount() {
        JaMybatisPageContext jaMybatisPageContext = JaMybatisPage.PageThreadLocal.get();
        return null != jaMybatisPageContext && Boolean.TRUE.equals(jaMybatisPageContext.getIsCount());
    }

    /**
     * 执行分页
     *
     * @param boundSql 绑定的sql
     */
    public static void executePage(BoundSql boundSql) {
        JaMybatisPageContext jaMybatisPageContext = JaMybatisPage.PageThreadLocal.get();
        if (null != jaMybatisPageContext) {
            String sql = boundSql.getSql();
            if (Boolean.TRUE.equals(jaMybatisPageContext.getIsCount())) {
                sql = wrapCountSql(sql);
            } else {
                sql = wrapPageSql(sql, jaMybatisPageContext.getPageSize(), jaMybatisPageContext.getPageIndex());
            }
            // The rewritten text is written into BoundSql's sql field through MetaObject.
            SystemMetaObject.forObject(boundSql).setValue("sql", sql);
        }
    }


    /**
     * 分页sql包裹
     *
     * @param sql       sql
     * @param pageSize  页大小
     * @param pageIndex 页数
     * @return 包裹后的分页sql
     */
    private static String wrapPageSql(String sql, Integer pageSize, Integer pageIndex) {
        // Any 'union' is wrapped so LIMIT covers the whole union, not only its last branch.
        if (sql.toLowerCase().contains("union")) {
            sql = String.format("select * from (%s) t", sql);
        }
        // pageIndex is 1-based: pageSize 10, pageIndex 3 gives ' limit 20, 10'.
        sql = sql + " limit " + (pageIndex - 1) * pageSize + ", " + pageSize;
        return sql;
    }

    /**
     * 统计sql包裹
     *
     * @param sql sql
     * @return 包裹后的统计sql
     */
    private static String wrapCountSql(String sql) {
        String toLowerCaseSql = sql.toLowerCase();
        if (!toLowerCaseSql.contains("union") && !toLowerCaseSql.contains("distinct")) {
            int from = toLowerCaseSql.indexOf("from");
            // A second 'from', as in a subquery, makes the prefix swap unreliable, so the whole
            // query is wrapped.
            if (toLowerCaseSql.lastIndexOf("from") != from) {
                return String.format("select count(1) count from (%s) t", sql);
            }

            // 排除排序内容
            int orderBy = toLowerCaseSql.lastIndexOf("order by");
            // A trailing ORDER BY is cut off: "select a from t order by a" becomes "select
            // count(1) count from t ".
            boolean orderFlag = orderBy > -1 && orderBy > from;
            String fromSql = orderFlag ? sql.substring(from, orderBy) : sql.substring(from);
            String toLowerCaseFromSql = orderFlag ? toLowerCaseSql.substring(from, orderBy) : toLowerCaseSql.substring(from);
            if (toLowerCaseFromSql.contains("group by")) {
                // Grouped queries must count groups, not rows, hence the derived table.
                return String.format("select count(1) count from (select 1 %s) t", fromSql);
            }
            return "select count(1) count " + fromSql;
        }
        // Union or distinct queries count the rows of the wrapped query.
        return String.format("select count(1) count from (%s) t", sql);
    }
}
