/*
 * Rewrites an intercepted MyBatis query for physical paging, driven by the context from
 * DwMybatisPage.PageThreadLocal.get(). executePage turns the bound SQL into either a count query
 * or a limit query. When counting, getPageCount reads the single count value from the executed
 * statement and stores it back into that same context. executePageCount reports which path is
 * active, so the context must still be set when getPageCount runs.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.mybatis.page;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import lombok.SneakyThrows;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * @Description: 物理分页处理
 */
public class DwMybatisPageProcessor {
    /**
     * Only static helpers, so no instances are made.
     */
    private DwMybatisPageProcessor() {
    }

    @SneakyThrows
    public static Object getPageCount(final Invocation invocation) {
        // The first argument of the intercepted call must be the executed JDBC Statement whose
        // result set holds the count row.
        Statement stmt = (Statement) invocation.getArgs()[0];
        ResultSet rs = stmt.getResultSet();
        // 移动到第一行，读取计数结果
        rs.next();
        // Stores the first column, for example 42 from a select count(1) count query, into the
        // current context, which must be non-null here.
        DwMybatisPage.PageThreadLocal.get().setCount(rs.getLong(1));
        // Returns no rows; the count reaches the caller only through the context.
        return Collections.emptyList();
    }


    /**
     * 判断是否执行count
     */
    public static boolean executePageCount() {
        DwMybatisPageContext jaMybatisPageContext = DwMybatisPage.PageThreadLocal.get();
        // False when no context is set or isCount is null or false.
        return null != jaMybatisPageContext && Boolean.TRUE.equals(jaMybatisPageContext.getIsCount());
    }

    /**
     * 修改boundSql，支持物理分页
     */
    public static void executePage(final BoundSql boundSql) {
        DwMybatisPageContext jaMybatisPageContext = DwMybatisPage.PageThreadLocal.get();
        // Without a context the SQL is left unchanged.
        if (null != jaMybatisPageContext) {
            String sql = boundSql.getSql();
            // 执行计数逻辑或分页逻辑
            if (Boolean.TRUE.equals(jaMybatisPageContext.getIsCount())) {
                sql = wrapCountSql(sql);
            } else {
                sql = wrapPageSql(sql, jaMybatisPageContext.getPageSize(), jaMybatisPageContext.getPageIndex());
            }
            // BoundSql has no setter for sql, so the field is written through MyBatis reflection.
            SystemMetaObject.forObject(boundSql).setValue("sql", sql);
        }
    }

    /**
     * 分页
     */
    private static String wrapPageSql(final String sql, final Integer pageSize, final Integer pageIndex) {
        String finalSql = sql;
        // A query with a union of any case gets wrapped in a subquery before the limit is added.
        if (finalSql.toLowerCase().contains("union")) {
            finalSql = String.format("select * from (%s) t", finalSql);
        }
        // Offset is (pageIndex - 1) * pageSize, so pageIndex 3 with pageSize 10 appends " limit
        // 20, 10".
        return finalSql + " limit " + (pageIndex - 1) * pageSize + ", " + pageSize;
    }

    /**
     * sql解析统计语表达式
     */
    private static String wrapCountSql(final String sql) {
        String finalSql = sql;
        final String toLowerCaseSql = finalSql.toLowerCase();
        // Matching is done on the lowercased text, so UNION or Distinct also take the wrapping
        // path.
        if (toLowerCaseSql.contains("union") || toLowerCaseSql.contains("distinct")) {
            // 前后包裹一层
            return String.format("select count(1) count from (%s) t", finalSql);
        } else {
            final int from = toLowerCaseSql.indexOf("from");
            // 存在第二个from
            if (toLowerCaseSql.lastIndexOf("from") != from) {
                // 嵌套查询，前后包裹一层
                return String.format("select count(1) count from (%s) t", finalSql);
            } else {
                // 包含order by，只从from到order by位置
                final int orderBy = toLowerCaseSql.lastIndexOf("order by");
                // The order by is dropped because it does not change the count; "select a from t
                // order by a" becomes "select count(1) count from t ".
                boolean orderFlag = orderBy > -1 && orderBy > from;
                finalSql = orderFlag ? finalSql.substring(from, orderBy) : finalSql.substring(from);
                final String toLowerCaseFromSql = orderFlag ? toLowerCaseSql.substring(from, orderBy) : toLowerCaseSql.substring(from);
                // Grouped queries must count groups, not rows, so "select a from t group by a"
                // becomes "select count(1) count from (select 1 from t group by a) t".
                if (toLowerCaseFromSql.contains("group by")) {
                    return String.format("select count(1) count from (select 1 %s) t", finalSql);
                } else {
                    return "select count(1) count " + finalSql;
                }
            }
        }
    }
}
