/*
 * Checks a SELECT against the table, column, function and WITH-name whitelists held in a SqlRule,
 * and throws IllegalArgumentException on the first violation it finds. validate parses the
 * statement, registers each WITH name in the rule, and validates each WITH body and then the main
 * body. validateSelectBody splits set operations into their branches. validatePlainSelect builds
 * an alias-to-table map from FROM and JOIN, rejects star items, and runs an expression visitor
 * over the select list, WHERE, GROUP BY, HAVING, ORDER BY and JOIN ON. Subqueries are validated
 * recursively, each with its own alias map. The SqlRule is written to during validate, because
 * WITH names are added to it.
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
import net.sf.jsqlparser.statement.select.AllTableColumns;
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
 * SQL 安全校验器
 * <p>
 * 设计原则：
 * - 表隔离：完全按 alias -> tableName -> column 校验
 * - 单表：字段可不带表前缀，默认属于唯一表
 * - 子查询：递归校验，引用子查询别名的字段不参与白名单
 * - 函数：必须在全局白名单中
 * <p>
 * 设计要点：
 * - 字段校验：
 * - 多表时必须带表前缀
 * - alias -> tableName -> column
 * - 函数：
 * - 无函数名时跳过
 * - 全局白名单：必须声明在 SqlRule 中
 * - 参数为 * 时，函数不是 COUNT，则抛出异常
 */
public class SqlSafeValidator {

    /**
     * Stored in the alias map in place of a table name for an aliased subquery; a column that
     * resolves to it skips the whitelist checks.
     */
    private static final String SUBSELECT = "<SUBSELECT>";

    /**
     * Rule supplied by the caller; validate adds WITH names to it, so it also carries state
     * between calls.
     */
    private final SqlRule sqlRule;

    private SqlSafeValidator(SqlRule sqlRule) {
        this.sqlRule = sqlRule;
    }

    /**
     * Each validator wraps exactly the rule it is given; no copy is made here.
     */
    public static SqlSafeValidator build(SqlRule sqlRule) {
        return new SqlSafeValidator(sqlRule);
    }

    // ============================================================
    // 公共校验入口
    // ============================================================

    public void validate(String sql) {
        try {
            // Parse failures are caught below and rethrown as IllegalArgumentException; only
            // Select statements go further.
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select)) {
                throw new IllegalArgumentException("\u4ec5\u652f\u6301 SELECT \u8bed\u53e5");
            }
            Select select = (Select) statement;
            // 校验 WITH 子句
            if (select.getWithItemsList() != null) {
                for (WithItem withItem : select.getWithItemsList()) {
                    // The name is registered, lower-cased, before its body is checked, so this
                    // body and later ones may use it in FROM and pass both the table check and the
                    // column check through containsWith.
                    sqlRule.with(withItem.getName().toLowerCase());
                    SelectBody withBody = withItem.getSubSelect().getSelectBody();
                    // Context strings only label the error messages with the part of the query
                    // that failed.
                    validateSelectBody(withBody, "WITH \u5b50\u53e5 [" + withItem.getName() + "]");
                }
            }
            validateSelectBody(select.getSelectBody(), "SELECT");
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
        }
    }

    // ============================================================
    // SelectBody 校验（UNION + PlainSelect）
    // ============================================================

    private void validateSelectBody(SelectBody body, String context) {
        if (body instanceof PlainSelect) {
            validatePlainSelect((PlainSelect) body, context);
        } else if (body instanceof SetOperationList) {
            // Each UNION branch is validated on its own, with a separate alias map and separate
            // field aliases.
            for (SelectBody subBody : ((SetOperationList) body).getSelects()) {
                validateSelectBody(subBody, "\u5b50\u67e5\u8be2(" + context + ")");
            }
        }
    }

    // ============================================================
    // SELECT 校验
    // ============================================================

    private void validatePlainSelect(PlainSelect select, String context) {
        // The map is local to this select level, so a subquery column qualified by an outer alias
        // is looked up only in the subquery's own map.
        final Map<String, String> aliasTableMap = extractAliasTableMapping(select);
        // Select-list aliases are accepted only in GROUP BY, HAVING and ORDER BY. For example, in
        // "SELECT COUNT(id) AS cnt FROM t ORDER BY cnt" the name cnt passes because it is in this
        // list.
        final List<String> fieldAliases = extractFieldAliases(select);
        // SELECT 字段、WHERE、JOIN ON 中无字段别名，同名时数据库取表中的真实字段
        final List<String> noAliases = Collections.emptyList();

        // SELECT 项校验
        for (SelectItem item : select.getSelectItems()) {
            // Both bare * and t.* are rejected here; COUNT(*) is a Function inside an expression
            // item, so it reaches the function check instead.
            if (item instanceof AllColumns || item instanceof AllTableColumns) {
                throw new IllegalArgumentException("\u7981\u6b62\u4f7f\u7528 SELECT *(\u4f4d\u7f6e\uff1a" + context + ")");
            }
            if (item instanceof SelectExpressionItem) {
                SelectExpressionItem selectExpressionItem = (SelectExpressionItem) item;
                // Select items get the empty alias list, so every column in them is checked as a
                // real table column.
                validateExpression(selectExpressionItem.getExpression(), aliasTableMap, noAliases, context + " \u5b57\u6bb5");
            }
        }
        // WHERE / GROUP BY / HAVING / ORDER BY
        if (select.getWhere() != null) {
            validateExpression(select.getWhere(), aliasTableMap, noAliases, context + " WHERE");
        }
        // The expression list can be null even when GROUP BY is present, so both levels are
        // checked before looping.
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
        // FROM / JOIN 子查询递归
        if (select.getFromItem() instanceof SubSelect) {
            // The subquery's alias was mapped to the marker, so outer references to it pass, while
            // its own columns are checked here against its own tables.
            validateSelectBody(((SubSelect) select.getFromItem()).getSelectBody(), context + " FROM \u5b50\u67e5\u8be2");
        }
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                FromItem item = join.getRightItem();
                if (item instanceof SubSelect) {
                    validateSelectBody(((SubSelect) item).getSelectBody(), context + " JOIN \u5b50\u67e5\u8be2");
                }
                // Each ON condition is checked with the alias map of this level, which already
                // includes the joined item.
                for (Expression expr : join.getOnExpressions()) {
                    validateExpression(expr, aliasTableMap, noAliases, context + " JOIN ON");
                }
            }
        }
    }

    // ============================================================
    // 表达式校验（字段 + 函数）
    // ============================================================

    private void validateExpression(Expression expr, Map<String, String> aliasTableMap, List<String> fieldAliases, String context) {
        // The adapter walks compound expressions such as AND and comparisons and calls these
        // overrides at each column, function and subquery. Because visit(Function) and
        // visit(SubSelect) are overridden, their contents are walked only through the explicit
        // recursion inside them.
        expr.accept(new ExpressionVisitorAdapter() {

            /**
             * 校验字段是否在白名单中
             * 校验逻辑如下：
             * 1. 多表查询时，必须指定别名（tableAlias）
             * 2. 单表查询时，可以不指定别名（直接使用字段名）
             * 3. 字段别名直接放行
             * 4. 属于子查询的字段直接放行
             * 5. 别名必须在别名表中
             * 6. WITH 子句中的表直接放行
             * 7. 别名对应的表名必须在白名单中
             * 8. 字段名必须在该表的白名单中
             *
             * @param column 字段
             */
            @Override
            public void visit(Column column) {
                // For "u.id" the qualifier is "u"; for a bare "id" it is null.
                String tableAlias = column.getTable() != null ? column.getTable().getName() : null;
                String actualTable;

                if (tableAlias != null) {
                    // 有表别名：字段必须是 alias.column，且 alias 必须在 aliasTableMap 中
                    actualTable = aliasTableMap.get(tableAlias);
                } else {
                    // 无表别名：字段不带别名，只能在单表查询中使用
                    if (aliasTableMap.size() != 1) {
                        // Zero or two or more entries both throw. For example, "FROM a JOIN b"
                        // with a bare "id" fails, and so does a bare column whose only FROM item
                        // is an unaliased subquery, because that item is never put in the map.
                        throw new IllegalArgumentException(
                                "\u591a\u8868\u67e5\u8be2\u65f6\uff0c\u5b57\u6bb5 [" + column + "] \u5fc5\u987b\u6307\u5b9a\u8868\u522b\u540d(\u4f4d\u7f6e\uff1a" + context + ")"
                        );
                    }
                    // 单表查询，字段默认属于唯一表
                    actualTable = aliasTableMap.values().iterator().next();
                }

                // 字段是 SELECT 中定义的字段别名
                if (tableAlias == null && fieldAliases.contains(column.getColumnName())) {
                    // A bare name such as cnt that matches a select-list alias is accepted without
                    // any table check, but only where the caller passed the alias list.
                    return;
                }

                // 子查询特殊处理
                if (SUBSELECT.equals(aliasTableMap.get(tableAlias)) || SUBSELECT.equals(actualTable)) {
                    // Covers a column qualified by a subquery alias and a bare column whose only
                    // FROM item is an aliased subquery; looking up a null key in the HashMap just
                    // returns null.
                    return;
                }

                if (actualTable == null) {
                    // Reached when the qualifier is not in this level's map, for example "x.id"
                    // where no table or subquery is aliased x.
                    throw new IllegalArgumentException(
                            "\u5b57\u6bb5 [" + column + "] \u6240\u5c5e\u8868\u672a\u77e5(\u4f4d\u7f6e\uff1a" + context + ")"
                    );
                }

                // Any column name is accepted for a WITH table, because its columns have no
                // whitelist.
                if (sqlRule.containsWith(actualTable)) {
                    return;
                }

                // 查询白名单
                if (!sqlRule.containsTable(actualTable)) {
                    throw new IllegalArgumentException(
                            "\u5b57\u6bb5 [" + column + "] \u6240\u5c5e\u8868 [" + actualTable + "] \u4e0d\u5728\u767d\u540d\u5355(\u4f4d\u7f6e\uff1a" + context + ")"
                    );
                }

                // For example, if the rule lists only id and name for table user, then "u.email"
                // with u mapped to user throws here.
                if (!sqlRule.containsColumn(actualTable, column.getColumnName())) {
                    throw new IllegalArgumentException(
                            "\u5b57\u6bb5 [" + column + "] \u4e0d\u5728\u8868 [" + actualTable + "] \u7684\u767d\u540d\u5355\u4e2d(\u4f4d\u7f6e\uff1a" + context + ")"
                    );
                }
            }

            /**
             * 校验函数是否在白名单中
             * 校验逻辑如下：
             * 1. 函数名必须在白名单中
             * 2. 函数参数递归校验
             * 3. 参数为 * 时，只有 COUNT 允许
             *
             * @param function 函数
             */
            @Override
            public void visit(Function function) {
                String funcName = function.getName();
                // A function object without a name is not checked at all.
                if (funcName == null) {
                    // 无函数名，直接跳过
                    return;
                }

                if (!sqlRule.containsFunction(funcName)) {
                    throw new IllegalArgumentException(
                            "\u51fd\u6570 [" + funcName + "] \u4e0d\u5728\u5168\u5c40\u767d\u540d\u5355\u4e2d(\u4f4d\u7f6e\uff1a" + context + ")"
                    );
                }
                // 校验参数
                if (function.getParameters() != null) {
                    ExpressionList params = function.getParameters();
                    if (params.getExpressions() != null) {
                        // Each argument is checked through a new visitor with the same alias map
                        // and field aliases, so the column inside "COUNT(u.id)" is checked exactly
                        // like a top-level column.
                        for (Expression param : params.getExpressions()) {
                            validateExpression(param, aliasTableMap, fieldAliases, context + " \u51fd\u6570\u53c2\u6570");
                        }
                    }
                } else {
                    // parameters 为空，也可能是 * 或空
                    if (function.isAllColumns()) {
                        // 只有 COUNT 允许 *
                        if (!"COUNT".equalsIgnoreCase(funcName)) {
                            throw new IllegalArgumentException(
                                    "\u51fd\u6570 [" + funcName + "] \u4e0d\u5141\u8bb8\u4f7f\u7528 * \u53c2\u6570(\u4f4d\u7f6e\uff1a" + context + ")"
                            );
                        }
                    }
                }
            }

            /**
             * 校验子查询
             *
             * @param subSelect 子查询
             */
            @Override
            public void visit(SubSelect subSelect) {
                // Covers subqueries inside expressions, for example "WHERE id IN (SELECT ...)";
                // they are checked with their own alias map, not the enclosing one.
                validateSelectBody(subSelect.getSelectBody(), context + " \u5b50\u67e5\u8be2");
            }
        });
    }

    /**
     * 提取 SELECT 查询中所有字段别名（用于在 WHERE/ORDER BY 等中再次引用时放行）
     *
     * @param select SELECT 查询
     * @return 字段别名列表
     */
    private List<String> extractFieldAliases(PlainSelect select) {
        // Names are kept exactly as written, and the later contains test is case-sensitive, so
        // "ORDER BY CNT" does not match an alias cnt.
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

    // ============================================================
    // 表别名解析
    // ============================================================

    /**
     * 提取表别名映射（alias -> tableName / <SUBSELECT>）
     * <p>
     * 例如：
     * SELECT a.id, b.name FROM a_table a JOIN b_table b ON a.id = b.id
     * 则生成映射：
     * {
     * "a" -> "a_table",
     * "b" -> "b_table"
     * }
     * <p>
     * 如果表没有别名：
     * 例如：
     * SELECT id FROM a_table
     * 则生成映射：
     * {
     * "a_table" -> "a_table"
     * }
     * <p>
     * 如果是子查询：
     * 例如：
     * SELECT id FROM (SELECT id FROM a_table) t
     * 则生成映射：
     * {
     * "t" -> "<SUBSELECT>"
     * }
     *
     * @param select SELECT 语句
     * @return 别名映射
     */
    private Map<String, String> extractAliasTableMapping(PlainSelect select) {
        // A repeated key overwrites the earlier entry, so "FROM a JOIN a" yields one entry and
        // bare column names are then accepted.
        Map<String, String> aliasMap = new HashMap<>();

        // FROM 项
        processFromItem(select.getFromItem(), aliasMap);
        // JOIN 表
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                processFromItem(join.getRightItem(), aliasMap);
            }
        }
        return aliasMap;
    }

    /**
     * 处理 FROM 项，提取别名 -> 表名 / 子查询映射
     * 可能是表名或子查询
     * <p>
     * 如果表有别名，则映射到别名
     * 示例：
     * FROM a AS t -> {t: a}
     * <p>
     * 如果表没有别名，则映射到表名
     * 示例：
     * FROM a -> {a: a}
     * <p>
     * 子查询有别名时映射为 <SUBSELECT>，无别名时不记录
     * 示例：
     * FROM (SELECT id FROM a) s, b -> {s: <SUBSELECT>, b: b}
     *
     * @param item     FROM 项
     * @param aliasMap 别名映射
     */
    private void processFromItem(FromItem item, Map<String, String> aliasMap) {
        // The table is checked against the whitelist here, while the map is being built, so an
        // unlisted table fails even if none of its columns is referenced.
        if (item instanceof Table) {
            Table table = (Table) item;
            String normalizedName = normalizeTableName(table.getName());
            // The fully qualified name keeps any schema. For example, "`db`.`user` u" gives the
            // name "user" and the qualified name "db.user", and the whitelist must contain
            // "db.user".
            String qualifiedName = normalizeTableName(table.getFullyQualifiedName());
            if (normalizedName == null || qualifiedName == null
                    || (!sqlRule.containsWith(qualifiedName) && !sqlRule.containsTable(qualifiedName))) {
                throw new IllegalArgumentException(
                        "\u8868 [" + table + "] \u4e0d\u5728\u767d\u540d\u5355"
                );
            }
            // An unaliased table is keyed by its bare name without schema, so "FROM db.t" lets
            // columns be written as "t.id" and map to "db.t".
            String alias = table.getAlias() != null ? table.getAlias().getName() : normalizedName;
            aliasMap.put(alias, qualifiedName);
        } else if (item instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) item;
            // An unaliased subquery adds no entry, so it does not count toward the single-table
            // rule for bare column names.
            String alias = subSelect.getAlias() != null ? subSelect.getAlias().getName() : null;
            if (alias != null) {
                aliasMap.put(alias, SUBSELECT);
            }
        } else if (item != null) {
            // A null item, as in a SELECT with no FROM, adds nothing and leaves the map empty; any
            // other kind of FROM item throws.
            throw new IllegalArgumentException(
                    "\u4e0d\u652f\u6301\u7684 FROM \u9879 [" + item + "]"
            );
        }
    }

    // ============================================================
    // 工具方法
    // ============================================================

    /**
     * 规范化表名 去掉反引号
     *
     * @param name 表名
     * @return 规范化后的表名
     */
    private String normalizeTableName(String name) {
        // Only backticks are removed; double quotes and letter case are kept, so the whitelist
        // must match the name otherwise exactly as written.
        return name != null ? name.replaceAll("`", "") : null;
    }
}
