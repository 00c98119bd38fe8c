/*
 * Derives a COUNT(*) query from a paged SELECT with JSqlParser, so a caller can report a total
 * next to the page. buildCountSql parses the SQL and returns null when there is no LIMIT, OFFSET
 * or FETCH. Otherwise it strips paging and ORDER BY in place on the parsed tree and chooses a
 * form. Set operations such as UNION, and selects with GROUP BY or DISTINCT, are counted as a
 * subquery. Other plain selects get COUNT(*) over their FROM, joins and WHERE. Any WITH items are
 * put back in front, and parameterCount counts the result's ? marks so the caller can trim its
 * arguments.
 */
package com.drarenor.dap.middle.sql.safe.service;

import java.util.Collections;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubSelect;

public class CountSqlBuilder {

    public static String buildCountSql(String sql) {
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            // Non-SELECT statements are rejected here. Parse errors are also rethrown as
            // IllegalArgumentException below, so callers see one exception type.
            if (!(statement instanceof Select)) {
                throw new IllegalArgumentException("仅支持 SELECT 语句");
            }

            Select select = (Select) statement;
            SelectBody body = select.getSelectBody();

            // 判断是否含有分页
            boolean hasPaging = hasPaging(body);
            // Null tells the caller to skip counting and return plain rows.
            if (!hasPaging) {
                return null;
            }

            // 去掉分页和排序
            removePagingAndOrdering(body);

            // 包含 UNION 时包裹为子查询计数
            if (body instanceof SetOperationList) {
                return prependWith(select, wrapCountSubSelect(body));
            }
            if (!(body instanceof PlainSelect)) {
                return null;
            }
            PlainSelect ps = (PlainSelect) body;
            // 处理 GROUP BY 或 DISTINCT，仅只返回分组或去重后的行数
            if (ps.getGroupBy() != null || ps.getDistinct() != null) {
                // Wrapping counts groups or distinct rows rather than source rows. For example,
                // "SELECT dept FROM emp GROUP BY dept LIMIT 10" becomes "SELECT COUNT(*) FROM
                // (SELECT dept FROM emp GROUP BY dept) tmp_count".
                return prependWith(select, wrapCountSubSelect(ps));
            } else {
                return prependWith(select, buildSimpleCountSelect(ps));
            }
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL 解析失败: " + e.getMessage(), e);
        }
    }

    private static boolean hasPaging(SelectBody body) {
        if (body instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) body;
            return ps.getLimit() != null
                    || ps.getOffset() != null
                    || ps.getFetch() != null;
        } else if (body instanceof SetOperationList) {
            SetOperationList set = (SetOperationList) body;
            return set.getLimit() != null
                    || set.getOffset() != null
                    || set.getFetch() != null;
        }
        return false;
    }

    /**
     * Mutates the parsed tree that buildCountSql later reuses. ORDER BY is dropped because it
     * cannot change a count.
     */
    private static void removePagingAndOrdering(SelectBody body) {
        if (body instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) body;
            ps.setLimit(null);
            ps.setOffset(null);
            ps.setFetch(null);
            ps.setOrderByElements(null);
        } else if (body instanceof SetOperationList) {
            SetOperationList set = (SetOperationList) body;
            set.setLimit(null);
            set.setOffset(null);
            set.setFetch(null);
            set.setOrderByElements(null);
        }
    }

    // 包装为 SELECT COUNT(*) FROM (SELECT ...) tmp_count
    // 用于 UNION、GROUP BY 或 DISTINCT 查询
    private static String wrapCountSubSelect(SelectBody body) {
        SubSelect subSelect = new SubSelect();
        subSelect.setSelectBody(body);
        // The alias names the derived table, which many databases require in a FROM clause.
        subSelect.setAlias(new Alias("tmp_count"));

        PlainSelect countSelect = new PlainSelect();
        countSelect.setFromItem(subSelect);
        countSelect.setSelectItems(Collections.singletonList(
                new SelectExpressionItem(new Column("COUNT(*)"))
        ));

        return new Select().withSelectBody(countSelect).toString();
    }

    // 简易COUNT语句的处理
    private static String buildSimpleCountSelect(PlainSelect ps) {
        // COUNT(*)
        Function countFunction = new Function();
        countFunction.setName("COUNT");
        ExpressionList list = new ExpressionList();
        list.setExpressions(Collections.singletonList(new AllColumns()));
        countFunction.setParameters(list);
        SelectExpressionItem countItem = new SelectExpressionItem(countFunction);
        // SELECT 部分
        PlainSelect countSelect = new PlainSelect();
        countSelect.setSelectItems(Collections.singletonList(countItem));
        // The FROM item, joins and WHERE are taken from the original tree as-is. The select list
        // is replaced by the single COUNT(*).
        countSelect.setFromItem(ps.getFromItem());
        countSelect.setJoins(ps.getJoins());
        countSelect.setWhere(ps.getWhere());
        // 转为 SQL 字符串
        Select countStatement = new Select().withSelectBody(countSelect);
        return countStatement.toString();
    }

    // 保留原查询的 WITH 子句
    private static String prependWith(Select select, String countSql) {
        if (select.getWithItemsList() == null || select.getWithItemsList().isEmpty()) {
            return countSql;
        }
        // The WITH items are joined with commas, as in "WITH t AS (SELECT ...) SELECT COUNT(*)
        // FROM t".
        return "WITH " + PlainSelect.getStringList(select.getWithItemsList()) + " " + countSql;
    }

    /**
     * The number of ? placeholders outside string literals: the count SQL keeps the leading ones
     * of the query's parameters, those of the dropped paging and ordering come last.
     */
    public static int parameterCount(String sql) {
        int count = 0;
        boolean quoted = false;
        // Each single quote toggles the quoted state, so a doubled '' escape toggles twice and
        // leaves it unchanged. For example, "WHERE a = ? AND b = '?'" counts 1.
        for (char c : sql.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted) {
                count++;
            }
        }
        return count;
    }
}
