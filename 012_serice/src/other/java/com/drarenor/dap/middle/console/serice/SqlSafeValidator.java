/*
 * Parses a SQL string with JSqlParser, accepts only SELECT statements, and checks every table,
 * column and function it uses against the whitelists held in a SqlRule, throwing
 * IllegalArgumentException at the first violation. validate registers each WITH name on the rule
 * and checks its body, then checks the main body. validateSelectBody splits set operations into
 * branches, and validatePlainSelect builds an alias-to-table map from FROM and JOINs and runs each
 * clause through the visitor in validateExpression. Subqueries found anywhere recurse back into
 * validateSelectBody with their own alias map.
 */
package com.drarenor.dap.middle.console.serice;

import com.drarenor.dap.middle.console.domain.admin.SqlRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * SQL安全验证器，核对业务规则 alias.table.column
 */
public class SqlSafeValidator {
    /**
     * Marker stored as the table of an aliased derived table, so columns qualified by that alias
     * skip the whitelist checks here; the subquery's own body is checked separately.
     */
    private static final String SUBSELECT = "<SUBSELECT>";
    /**
     * validate calls with() on this rule for each WITH name, and later lookups consult
     * containsWith, so CTE names are treated apart from real tables.
     */
    private final SqlRule sqlRule;

    private SqlSafeValidator(SqlRule sqlRule) {
        this.sqlRule = sqlRule;
    }

    public static SqlSafeValidator build(SqlRule sqlRule) {
        return new SqlSafeValidator(sqlRule);
    }

    /**
     * Returns normally only if every check passes; a parse error is rethrown as
     * IllegalArgumentException with the parser exception kept as the cause.
     */
    public void validate(String sql) {
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select)) {
                throw new IllegalArgumentException("仅支持 SELECT 语句");
            }

            Select select = (Select) statement;
            if (select.getWithItemsList() != null) {
                for (WithItem withItem : select.getWithItemsList()) {
                    // Each name is registered before its body is checked, so that body and every
                    // later part of the query see it as a CTE rather than an unknown table.
                    sqlRule.with(withItem.getName().toLowerCase());
                    SelectBody withBody = withItem.getSubSelect().getSelectBody();
                    validateSelectBody(withBody, "WITH 子句 [" + withItem.getName() + "]");
                }
            }
            validateSelectBody(select.getSelectBody(), "SELECT");
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL 解析失败: " + e.getMessage(), e);
        }
    }

    /**
     * Each branch of a UNION-style set operation is checked on its own, with the context wrapped,
     * e.g. "子查询(SELECT)".
     */
    private void validateSelectBody(SelectBody body, String context) {
        if (body instanceof PlainSelect) {
            validatePlainSelect((PlainSelect) body, context);
        } else if (body instanceof SetOperationList) {
            for (SelectBody subBody : ((SetOperationList) body).getSelects()) {
                validateSelectBody(subBody, "子查询(" + context + ")");
            }
        }
    }

    private void validatePlainSelect(PlainSelect select, String context) {
        // processFromItem already rejects tables outside the whitelist while building the map;
        // this loop repeats the check on the resolved names.
        Map<String, String> aliasTableMap = extractAliasTableMapping(select);
        for (String tableName : aliasTableMap.values()) {
            if (SUBSELECT.equals(tableName) || sqlRule.containsWith(tableName)) {
                continue;
            }
            if (!sqlRule.containsTable(tableName)) {
                throw new IllegalArgumentException("表 [" + tableName + "] 不在白名单(位置：" + context + ")");
            }
        }
        // Output aliases may be referenced only in GROUP BY, HAVING and ORDER BY. Select items,
        // WHERE and JOIN ON get the empty list, so there an alias name is resolved as a real
        // column: ORDER BY cnt passes, but WHERE cnt > 1 is checked against the table's column
        // whitelist.
        List<String> fieldAliases = extractFiledAliases(select);
        List<String> noAliases = Collections.emptyList();
        for (SelectItem item : select.getSelectItems()) {
            if (item instanceof AllColumns) {
                throw new IllegalArgumentException("禁止使用 SELECT *(位置：" + context + ")");
            } else if (item instanceof SelectExpressionItem) {
                SelectExpressionItem selectExpressionItem = (SelectExpressionItem) item;
                validateExpression(selectExpressionItem.getExpression(), aliasTableMap, noAliases, context + " 字段");
            }
        }
        if (select.getWhere() != null) {
            validateExpression(select.getWhere(), aliasTableMap, noAliases, context + " WHERE");
        }
        if (select.getGroupBy() != null && select.getGroupBy().getGroupByExpressionList().getExpressions() != null) {
            for (Expression expr : select.getGroupBy().getGroupByExpressionList().getExpressions()) {
                validateExpression(expr, aliasTableMap, fieldAliases, context + " GROUP BY");
            }
        }
        if (select.getHaving() != null) {
            validateExpression(select.getHaving(), aliasTableMap, fieldAliases, context + " HAVING");
        }
        if (select.getOrderByElements() != null) {
            for (OrderByElement expr : select.getOrderByElements()) {
                validateExpression(expr.getExpression(), aliasTableMap, fieldAliases, context + " ORDER BY");
            }
        }
        // Derived tables get their own alias map when recursed into; the outer map only marks them
        // with the SUBSELECT marker.
        if (select.getFromItem() instanceof SubSelect) {
            validateSelectBody(((SubSelect) select.getFromItem()).getSelectBody(), context + " FROM 子查询");
        }
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                FromItem item = join.getRightItem();
                if (item instanceof SubSelect) {
                    validateSelectBody(((SubSelect) item).getSelectBody(), context + " JOIN 子查询");
                }
                for (Expression expr : join.getOnExpressions()) {
                    validateExpression(expr, aliasTableMap, noAliases, context + " JOIN ON");
                }
            }
        }
    }

    /**
     * ExpressionVisitorAdapter walks nested operators and calls these overrides for every Column,
     * Function and SubSelect it reaches inside expr.
     */
    private void validateExpression(Expression expr, final Map<String, String> aliasTableMap, final List<String> fieldAliases, final String context) {
        expr.accept(new ExpressionVisitorAdapter() {
            @Override
            public void visit(Column column) {
                String columnName = column.getColumnName();

                // The parser yields bare TRUE and FALSE as columns, so they are let through as
                // literals.
                if ("FALSE".equalsIgnoreCase(columnName) || "TRUE".equalsIgnoreCase(columnName)) {
                    return;
                }

                String tableAlias = column.getTable() != null ? column.getTable().getName() : null;

                // An unqualified name matching an output alias is accepted; List.contains makes
                // this match case-sensitive.
                if (tableAlias == null && fieldAliases.contains(columnName)) {
                    return;
                }

                String actualTable;

                if (tableAlias != null) {
                    actualTable = aliasTableMap.get(tableAlias);
                } else {
                    // An unqualified column resolves only when exactly one aliased source exists:
                    // with FROM a JOIN b, a bare id throws, and so does any bare column when there
                    // is no FROM table.
                    if (aliasTableMap.size() != 1) {
                        throw new IllegalArgumentException("多表查询时，字段 [" + column + "] 必须指定表别名(位置：" + context + ")");
                    }
                    actualTable = aliasTableMap.values().iterator().next();
                }

                // HashMap accepts the null key, so for an unqualified column the first test simply
                // yields false.
                if (SUBSELECT.equals(aliasTableMap.get(tableAlias)) || SUBSELECT.equals(actualTable)) {
                    return;
                }

                // Reached when the qualifier is not a key in this select's map, for instance an
                // alias belonging to an enclosing query, because each plain select builds its own
                // map.
                if (actualTable == null) {
                    throw new IllegalArgumentException("字段 [" + column + "] 所属表未知(位置：" + context + ")");
                }

                // Columns of CTE tables are not checked against any column whitelist.
                if (sqlRule.containsWith(actualTable)) {
                    return;
                }

                if (!sqlRule.containsTable(actualTable)) {
                    throw new IllegalArgumentException(
                            "字段 [" + column + "] 所属表 [" + actualTable + "] 不在白名单(位置：" + context + ")");
                }

                // The qualified this is needed inside the anonymous visitor; it is the same rule
                // used above.
                if (!SqlSafeValidator.this.sqlRule.containsColumn(actualTable, columnName)) {
                    throw new IllegalArgumentException("字段 [" + column + "] 不在表 [" + actualTable + "] 的白名单中(位置：" + context + ")");
                }
            }

            @Override
            public void visit(Function function) {
                String funcName = function.getName();
                if (funcName == null) {
                    return;
                }

                if (!sqlRule.containsFunction(funcName)) {
                    throw new IllegalArgumentException("函数 [" + funcName + "] 不在全局白名单中(位置：" + context + ")");
                }

                // Overriding visit(Function) replaces the adapter's own traversal of arguments, so
                // they are checked here explicitly; nested function calls recurse with the same
                // maps.
                if (function.getParameters() != null) {
                    ExpressionList params = function.getParameters();
                    if (params.getExpressions() != null) {
                        for (Expression param : params.getExpressions()) {
                            validateExpression(param, aliasTableMap, fieldAliases, context + " 函数参数");
                        }
                    }
                } else if (function.isAllColumns() && !"COUNT".equalsIgnoreCase(funcName)) {
                    throw new IllegalArgumentException("函数 [" + funcName + "] 不允许使用 * 参数(位置：" + context + ")");
                }
            }

            @Override
            public void visit(SubSelect subSelect) {
                // An expression subquery, e.g. inside IN or EXISTS, is checked as a full select
                // with its own alias map.
                validateSelectBody(subSelect.getSelectBody(), context + " 子查询");
            }
        });
    }

    /**
     * Only select expressions carrying an explicit alias contribute; names are kept as written.
     */
    private List<String> extractFiledAliases(PlainSelect select) {
        List<String> aliases = new ArrayList<>();
        for (SelectItem item : select.getSelectItems()) {
            if (item instanceof SelectExpressionItem) {
                SelectExpressionItem sei = (SelectExpressionItem) item;
                Alias alias = sei.getAlias();
                if (alias != null) {
                    aliases.add(alias.getName());
                }
            }
        }
        return aliases;
    }

    private Map<String, String> extractAliasTableMapping(PlainSelect select) {
        Map<String, String> aliasMap = new HashMap<>();
        processFromItem(select.getFromItem(), aliasMap);
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                processFromItem(join.getRightItem(), aliasMap);
            }
        }
        return aliasMap;
    }

    /**
     * Real tables are checked immediately, while derived tables are only recorded; duplicate alias
     * keys keep the last table put.
     */
    private void processFromItem(FromItem item, Map<String, String> aliasMap) {
        if (item instanceof Table) {
            Table table = (Table) item;
            // Backticks are stripped, so `db`.`t` becomes db.t for the whitelist lookup.
            String normalizedName = normalizeTableName(table.getFullyQualifiedName());
            if (!sqlRule.containsWith(normalizedName) && !sqlRule.containsTable(normalizedName)) {
                throw new IllegalArgumentException("表 [" + table + "] 不在白名单");
            }
            // Without an alias the key is the bare table name: FROM db.t maps t to db.t, so
            // columns must be qualified as t.
            String alias = table.getAlias() != null ? table.getAlias().getName() : normalizeTableName(table.getName());
            aliasMap.put(alias, normalizedName);
        } else if (item instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) item;
            // A derived table without an alias is not added to the map, so its columns cannot be
            // referenced by qualifier and it does not count toward the single-source rule.
            String alias = subSelect.getAlias() != null ? subSelect.getAlias().getName() : null;
            if (alias != null) {
                aliasMap.put(alias, SUBSELECT);
            }
        }
    }

    private String normalizeTableName(String name) {
        // A null name passes through unchanged.
        return name != null ? name.replaceAll("`", "") : null;
    }
}
