/*
 * Turns a paged SELECT into a query that counts the rows the unpaged query would return. The
 * parsed statement is checked for LIMIT, OFFSET or FETCH, those and ORDER BY are stripped in
 * place, and the statement is printed again. Set operations, grouped queries and DISTINCT queries
 * are wrapped as a subquery aliased tmp_count under SELECT COUNT(*). Other plain queries get
 * COUNT(*) as their only select item.
 */
package com.drarenor.dap.middle.sql.safe.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

/**
 * COUNT（*）语句转换
 */
public class CountSqlBuilder {

    /**
     * 构建COUNT查询SQL
     * @param sql 原始查询SQL
     * @return COUNT查询SQL（仅存在分页时生成，否则返回null）
     * @throws IllegalArgumentException 仅支持SELECT语句，或SQL解析失败
     */
    public static String buildCountSql(String sql) {
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select select)) {
                throw new IllegalArgumentException("仅支持 SELECT 语句");
            }
            // 检查是否包含分页
            boolean hasPaging = hasPaging(select);
            // Any SELECT without LIMIT, OFFSET or FETCH ends here, so for SELECT a FROM t the
            // caller receives null rather than a count query.
            if (!hasPaging) {
                return null;
            }
            // 移除分页和排序部分
            removePagingAndOrdering(select);
            // 根据查询类型构建COUNT查询
            if (select instanceof SetOperationList) {
                // Paging and ORDER BY are already gone from the parsed tree here; a UNION or other
                // set operation can only be counted as a whole, by wrapping it.
                return wrapCountSubSelect(select);
            } else if (select instanceof PlainSelect ps) {
                // With GROUP BY, swapping the select list for COUNT(*) would give one count per
                // group, so the grouped query is wrapped and its groups are counted instead.
                return ps.getGroupBy() != null ? wrapCountSubSelect(ps) : buildSimpleCountSelect(ps);
            }
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL 解析失败: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 检查SELECT是否包含分页
     * @param body SELECT语句
     * @return true-包含分页，false-不包含
     */
    private static boolean hasPaging(Select body) {
        if (body instanceof PlainSelect ps) {
            return ps.getLimit() != null || ps.getOffset() != null || ps.getFetch() != null;
        } else if (body instanceof SetOperationList set) {
            return set.getLimit() != null || set.getOffset() != null || set.getFetch() != null;
        }
        // Any other Select subtype counts as unpaged, which makes buildCountSql return null for
        // it.
        return false;
    }

    /**
     * 移除SELECT中的分页和排序部分
     * @param body SELECT语句
     */
    private static void removePagingAndOrdering(Select body) {
        if (body instanceof PlainSelect ps) {
            ps.setLimit(null);
            ps.setOffset(null);
            ps.setFetch(null);
            ps.setOrderByElements(null);
        } else if (body instanceof SetOperationList set) {
            set.setLimit(null);
            set.setOffset(null);
            set.setFetch(null);
            set.setOrderByElements(null);
        }
    }

    /**
     * 生成包装的COUNT子查询（适用于SetOperationList/GROUP BY/DISTINCT场景）
     * @param select 原始SELECT语句
     * @return COUNT子查询SQL
     */
    private static String wrapCountSubSelect(Select select) {
        ParenthesedSelect subSelect = new ParenthesedSelect();
        subSelect.setSelect(select);
        subSelect.setAlias(new Alias("tmp_count"));

        PlainSelect countSelect = new PlainSelect();
        countSelect.setFromItem(subSelect);
        countSelect.setSelectItems(Collections.singletonList(new SelectItem(new Column("COUNT(*)"))));
        // The WITH list moves to the outer query so the printed SQL starts with it instead of
        // keeping it inside the parentheses.
        if (select.getWithItemsList() != null) {
            countSelect.setWithItemsList(select.getWithItemsList());
            select.setWithItemsList(null);
        }
        return countSelect.toString();
    }

    /**
     * 生成简单的COUNT查询（无GROUP BY场景）
     * @param select 原始PlainSelect
     * @return COUNT查询SQL
     */
    private static String buildSimpleCountSelect(PlainSelect select) {
        // Replacing the items of a DISTINCT select with COUNT(*) would count every row instead of
        // the distinct ones, so that case is wrapped too.
        if (select.getDistinct() != null) {
            return wrapCountSubSelect(select);
        }
        List<SelectItem<?>> countItems = new ArrayList<>();
        countItems.add(new SelectItem(new Column("COUNT(*)")));
        // For example, SELECT a, b FROM t WHERE x = 1 ORDER BY a LIMIT 10 arrives as SELECT a, b
        // FROM t WHERE x = 1 and is printed as SELECT COUNT(*) FROM t WHERE x = 1.
        select.setSelectItems(countItems);
        return select.toString();
    }

}
