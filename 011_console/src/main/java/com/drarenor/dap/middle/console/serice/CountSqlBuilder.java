/*
 * Builds a COUNT statement from a paged SELECT so that the caller can report a total next to one
 * page of rows. buildCountSql parses the SQL with JSqlParser and returns null when the top-level
 * query has no LIMIT, OFFSET or FETCH. Otherwise it strips paging and ORDER BY from the parsed
 * tree in place. It then wraps set operations, GROUP BY and DISTINCT as a subquery counted from
 * outside, or rebuilds a plain select as COUNT(*) over the same FROM, joins and WHERE. Any WITH
 * items are put back in front of the result.
 */
package com.drarenor.dap.middle.console.serice;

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

/**
 * 将要执行查询的sql转换为count语句
 *
 * @apiNote 目的是为了获取total属性
 */
public class CountSqlBuilder {

    /**
     * 将原始分页 SQL 转换为 Count SQL
     */
    public static String buildCountSql(String sql) {
        try {
            // A parse failure is caught below and rethrown as IllegalArgumentException with the
            // parser's message.
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select)) {
                throw new IllegalArgumentException("\u4ec5\u652f\u6301 SELECT \u8bed\u53e5");
            }

            Select select = (Select) statement;
            SelectBody body = select.getSelectBody();

            // 无分页 SQL：不需要 count，返回 null
            boolean hasPaging = hasPaging(body);
            // Null tells the caller to skip counting. For example, "SELECT id FROM t" gives null,
            // while "SELECT id FROM t LIMIT 10" goes on to produce a count.
            if (!hasPaging) {
                return null;
            }

            // Paging is removed before wrapping so the count covers every row rather than one
            // page; ORDER BY is dropped because it cannot change a count.
            removePagingAndOrdering(body);
            // UNION 等集合操作用子查询包裹
            if (body instanceof SetOperationList) {
                // For example, "SELECT a FROM x UNION SELECT a FROM y LIMIT 5" becomes "SELECT
                // COUNT(*) FROM (SELECT a FROM x UNION SELECT a FROM y) tmp_count".
                return prependWith(select, wrapCountSubSelect(body));
            }

            if (!(body instanceof PlainSelect)) {
                return null;
            }

            PlainSelect ps = (PlainSelect) body;
            // GROUP BY 用 wrap
            if (ps.getGroupBy() != null || ps.getDistinct() != null) {
                // Grouped or distinct rows are fewer than the base rows, so the whole select is
                // counted from outside. For example, "SELECT dept FROM emp GROUP BY dept LIMIT 10"
                // becomes "SELECT COUNT(*) FROM (SELECT dept FROM emp GROUP BY dept) tmp_count".
                return prependWith(select, wrapCountSubSelect(ps));
            }

            // For example, "SELECT a.id FROM a JOIN b ON a.id = b.id WHERE a.x = ? LIMIT 10 OFFSET
            // 20" becomes "SELECT COUNT(*) FROM a JOIN b ON a.id = b.id WHERE a.x = ?".
            return prependWith(select, buildSimpleCountSelect(ps));
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
        }
    }

    // ---------------- 内部方法 ----------------

    private static boolean hasPaging(SelectBody body) {
        // Only the top-level body is inspected, so a LIMIT inside a subquery does not count as
        // paging.
        if (body instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) body;
            return ps.getLimit() != null
                    || ps.getOffset() != null
                    || ps.getFetch() != null;
        }

        if (body instanceof SetOperationList) {
            SetOperationList set = (SetOperationList) body;
            return set.getLimit() != null
                    || set.getOffset() != null
                    || set.getFetch() != null;
        }

        // Any other body type is treated as unpaged, so buildCountSql returns null for it.
        return false;
    }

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

    /**
     * The derived table is given the alias tmp_count; the column "COUNT(*)" is printed verbatim as
     * the single select item.
     */
    private static String wrapCountSubSelect(SelectBody body) {
        SubSelect subSelect = new SubSelect();
        subSelect.setSelectBody(body);
        subSelect.setAlias(new Alias("tmp_count"));

        PlainSelect countSelect = new PlainSelect();
        countSelect.setFromItem(subSelect);
        countSelect.setSelectItems(Collections.singletonList(
                new SelectExpressionItem(new Column("COUNT(*)"))
        ));

        return new Select()
                .withSelectBody(countSelect)
                .toString();
    }

    /**
     * FROM, joins and WHERE are taken from the parsed query, and the select list is replaced by
     * COUNT(*).
     */
    private static String buildSimpleCountSelect(PlainSelect ps) {
        Function countFunction = new Function();
        countFunction.setName("COUNT");
        ExpressionList list = new ExpressionList();
        // An AllColumns parameter prints as *, so the function renders as COUNT(*).
        list.setExpressions(Collections.singletonList(new AllColumns()));
        countFunction.setParameters(list);

        SelectExpressionItem countItem =
                new SelectExpressionItem(countFunction);

        PlainSelect countSelect = new PlainSelect();
        countSelect.setSelectItems(Collections.singletonList(countItem));
        countSelect.setFromItem(ps.getFromItem());
        countSelect.setJoins(ps.getJoins());
        countSelect.setWhere(ps.getWhere());

        return new Select()
                .withSelectBody(countSelect)
                .toString();
    }

    /**
     * WITH items belong to the original Select and not to its body, so the freshly built count
     * statement lacks them; their text is prefixed again so CTE names used in FROM still resolve.
     */
    private static String prependWith(Select select, String countSql) {
        if (select.getWithItemsList() == null || select.getWithItemsList().isEmpty()) {
            return countSql;
        }
        // For example, "WITH t AS (SELECT id FROM a) SELECT id FROM t LIMIT 5" becomes "WITH t AS
        // (SELECT id FROM a) SELECT COUNT(*) FROM t".
        return "WITH " + PlainSelect.getStringList(select.getWithItemsList()) + " " + countSql;
    }
}
