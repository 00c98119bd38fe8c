/*
 * Checks that a SQL text is a single SELECT whose tables, columns and functions all appear in a
 * SqlRule whitelist, and throws IllegalArgumentException at the first breach. validate parses the
 * text, registers WITH names, then walks each select body recursively. For each plain select it
 * builds a map from alias to table, and an expression visitor resolves every column through that
 * map before checking the table and the column against the rule for the database chosen at build
 * time. Subqueries found in FROM, JOIN or inside expressions re-enter the same walk, each with its
 * own alias map, and context strings grow so errors name where the breach sits.
 */
package com.drarenor.dap.middle.sql.safe.service;

import com.drarenor.dap.middle.sql.safe.domain.SqlRule;
import com.drarenor.dap.middle.sql.safe.domain.SqlTable;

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

public class SqlSafeValidator {
    /**
     * Sentinel stored in an alias map as the table of a derived table, so columns qualified with
     * that alias skip whitelist checks.
     */
    private static final String SUBSELECT = "<SUBSELECT>";

    /**
     * Names not listed here map to themselves: "gmc" gives "omc", while any other name such as
     * "crm" is used unchanged as the database.
     */
    private static final Map<String, String> appDbMap = new HashMap<>();
    static {
        // 应用名到数据库名的映射，表的白名单按数据库名进行控制
        appDbMap.put("gmc", "omc");
        appDbMap.put("boss", "iam");
    }

    // 查询所针对的数据库名，由发起查询的应用名映射得到
    private final String db;
    /**
     * Shared by every check; validate also passes each WITH name to it before any body is
     * examined.
     */
    private final SqlRule sqlRule;
    private SqlSafeValidator(String appName, SqlRule sqlRule) {
        this.db = appDbMap.getOrDefault(appName, appName);
        this.sqlRule = sqlRule;
    }

    /**
     * Each call creates a new instance, so the database mapping is resolved once per validator.
     */
    public static SqlSafeValidator build(String appName, SqlRule sqlRule) {
        return new SqlSafeValidator(appName, sqlRule);
    }

    public void validate(String sql) {
        try {
            // Any text the parser cannot handle raises JSQLParserException, which is rewrapped
            // below, so callers only need to handle IllegalArgumentException.
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select)) {
                throw new IllegalArgumentException("仅支持 SELECT 语句");
            }

            Select select = (Select) statement;
            // 检查WITH子句
            if (select.getWithItemsList() != null) {
                // WITH names are lowercased and handed to the rule before their bodies and the
                // main SELECT are checked, so the later containsWith checks run after every name
                // has been passed in.
                for (WithItem withItem : select.getWithItemsList()) {
                    sqlRule.with(withItem.getName().toLowerCase());

                    SelectBody withBody = withItem.getSubSelect().getSelectBody();
                    validateSelectBody(withBody, "WITH 子句 [" + withItem.getName() + "]");
                }
            }
            // The main body is checked last, after all WITH items.
            validateSelectBody(select.getSelectBody(), "SELECT");
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL 解析失败: " + e.getMessage(), e);
        }
    }

    private void validateSelectBody(SelectBody body, String context) {
        if (body instanceof PlainSelect) {
            validatePlainSelect((PlainSelect) body, context);
        } else if (body instanceof SetOperationList) {
            SetOperationList set = (SetOperationList) body;
            // Each branch of a UNION or another set operation is validated on its own; body types
            // other than these two are not inspected.
            for (SelectBody subBody : set.getSelects()) {
                validateSelectBody(subBody, "子查询(" + context + ")");
            }
        }
    }

    /**
     * The alias map comes only from this select's own FROM and JOIN items, so an inner query
     * cannot resolve a column against an outer query's tables.
     */
    private void validatePlainSelect(PlainSelect select, String context) {
        // 补充别名解析
        Map<String, String> aliasTableMap = extractAliasTableMapping(select);
        // Select-list aliases are accepted as bare names only in GROUP BY, HAVING and ORDER BY;
        // for example, ORDER BY cnt passes when the list has count(id) AS cnt.
        List<String> fieldAliases = extractFieldAliases(select);
        // SELECT 字段、WHERE、JOIN ON 中无字段别名，同名时数据库取表中的真实字段
        List<String> noAliases = Collections.emptyList();
        // 字段校验
        for (SelectItem item : select.getSelectItems()) {
            // Both a bare * and a qualified t.* are rejected, because whitelisting needs an
            // explicit column list.
            if (item instanceof AllColumns || item instanceof AllTableColumns) {
                throw new IllegalArgumentException("禁止使用 SELECT *(位置：" + context + ")");
            }
            if (item instanceof SelectExpressionItem) {
                SelectExpressionItem selectExpressionItem = (SelectExpressionItem) item;
                Expression expr = selectExpressionItem.getExpression();
                validateExpression(expr, aliasTableMap, noAliases, context + " 字段");
            }
        }

        // WHERE条件校验
        if (select.getWhere() != null) {
            validateExpression(select.getWhere(), aliasTableMap, noAliases, context + " WHERE");
        }

        // GROUP BY 校验
        if (select.getGroupBy() != null && select.getGroupBy().getGroupByExpressionList().getExpressions() != null) {
            // Grouping by an alias is allowed here because fieldAliases is passed in, unlike in
            // the select list and WHERE.
            for (Expression expr : select.getGroupBy().getGroupByExpressionList().getExpressions()) {
                validateExpression(expr, aliasTableMap, fieldAliases, context + " GROUP BY");
            }
        }
        // HAVING 校验
        if (select.getHaving() != null) {
            validateExpression(select.getHaving(), aliasTableMap, fieldAliases, context + " HAVING");
        }
        // ORDER BY 校验
        if (select.getOrderByElements() != null) {
            for (OrderByElement expr : select.getOrderByElements()) {
                validateExpression(expr.getExpression(), aliasTableMap, fieldAliases, context + " ORDER BY");
            }
        }

        // FROM子查询校验
        if (select.getFromItem() instanceof SubSelect) {
            // A derived table gets its own full validation; its alias was already mapped to the
            // sentinel, so outer references to it are not checked again.
            validateSelectBody(((SubSelect) select.getFromItem()).getSelectBody(),
                    context + " FROM 子查询");
        }

        // 检查表和JOIN子句
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                // 检查JOIN中的子查询
                FromItem item = join.getRightItem();
                if (item instanceof SubSelect) {
                    validateSelectBody(((SubSelect) item).getSelectBody(),
                            context + " JOIN 子查询");
                }
                // 检查ON条件中的字段
                for (Expression expr : join.getOnExpressions()) {
                    // ON conditions see the same alias map as WHERE, so both sides of a join can
                    // be qualified by either alias.
                    validateExpression(expr, aliasTableMap, noAliases, context + " JOIN ON");
                }
            }
        }
    }

    private void validateExpression(Expression expr, final Map<String, String> aliasTableMap,
                                    List<String> fieldAliases, final String context
                                    ) {
        // A new visitor is created per call; nested function arguments and subqueries recurse
        // through this method or through validateSelectBody.
        expr.accept(new ExpressionVisitorAdapter() {
            @Override
            public void visit(Column column) {
                // Quotes are stripped but case is kept, so comparisons against aliases and
                // whitelist entries are case-sensitive.
                String columnName = normalizeName(column.getColumnName());

                // true/false判断无需验证
                if ("FALSE".equalsIgnoreCase(columnName) || "TRUE".equalsIgnoreCase(columnName)) return;
                // 字段别名无需验证
                if ((column.getTable() == null || column.getTable().getName() == null)
                        && fieldAliases.contains(columnName)) return;

                // A column such as a.id yields the alias "a"; a bare id yields null and relies on
                // inference below.
                String tableAlias = column.getTable() != null
                        ? normalizeName(column.getTable().getName())
                        : null;

                // 确定实际表名
                String actualTable;
                // An alias missing from the map leaves actualTable null, which is rejected below
                // as an unknown table.
                if (tableAlias != null) {
                    actualTable = aliasTableMap.get(tableAlias);
                } else {
                    // 无表前缀时尝试自动推断
                    if (aliasTableMap.size() == 1) {
                        // With exactly one source, e.g. FROM orders giving {orders=orders}, a bare
                        // column belongs to it. With two or more, or zero (only an unaliased
                        // derived table), a bare column is rejected.
                        actualTable = aliasTableMap.values().iterator().next();
                    } else {
                        throw new IllegalArgumentException(
                                "多表查询时，字段 [" + column + "] 必须指定表别名(位置：" + context + ")");
                    }
                }

                // Columns of a derived table or of a WITH name are accepted without column checks,
                // since their own bodies are validated separately.
                if (SUBSELECT.equals(aliasTableMap.get(tableAlias)) || SUBSELECT.equals(actualTable)) { //子查询
                    return;
                } else if (actualTable == null) {
                    throw new IllegalArgumentException("字段 [" + column + "] 所属表未知(位置：" + context + ")");
                } else if (sqlRule.containsWith(actualTable)) {
                    return;
                }

                // 校验表是否在应用白名单中
                if (!sqlRule.containsTable(db, actualTable)) {
                    // Tables are re-checked per column, even though processFromItem already
                    // checked each FROM and JOIN table.
                    throw new IllegalArgumentException(
                            "字段 [" + column + "] 所属表 [" + new SqlTable(db, actualTable) + "] 不在白名单(位置：" + context + ")");
                }
                // 校验字段是否在表的白名单中
                if (!sqlRule.containsColumn(db, actualTable, columnName)) {
                    // The column name is checked after quote stripping, so `id` and id are treated
                    // the same.
                    throw new IllegalArgumentException(
                            "字段 [" + column + "] 不在表 [" + new SqlTable(db, actualTable) + "] 的白名单中(位置：" + context + ")");
                }
            }

            @Override
            public void visit(Function function) {
                // When the name is null, the function is skipped entirely, including its
                // arguments.
                String funcName = function.getName();
                if (funcName == null) {
                    return;
                }

                // Function whitelisting is global and does not depend on the database.
                if (!sqlRule.containsFunction(funcName)) {
                    throw new IllegalArgumentException("函数 [" + funcName + "] 不在全局白名单中(位置：" + context + ")");
                }

                // Arguments are visited through a new validateExpression call, so columns inside
                // functions get the same alias and whitelist checks as bare columns.
                if (function.getParameters() != null) {
                    ExpressionList params = function.getParameters();
                    if (params.getExpressions() != null) {
                        for (Expression param : params.getExpressions()) {
                            validateExpression(param, aliasTableMap, fieldAliases,
                                    context + " 函数参数");
                        }
                    }
                } else if (function.isAllColumns() && !"COUNT".equalsIgnoreCase(funcName)) {
                    // 仅 COUNT 允许使用 * 参数
                    throw new IllegalArgumentException("函数 [" + funcName
                            + "] 不允许使用 * 参数(位置：" + context + ")");
                }
            }

            @Override
            public void visit(SubSelect subSelect) {
                // Subqueries inside expressions, such as IN (SELECT ...), are validated as
                // standalone bodies with their own aliases.
                validateSelectBody(subSelect.getSelectBody(),
                        context + " 子查询");
            }

            @Override
            public void visit(AllColumns allColumns) {
                System.out.println("allColumns = " + allColumns);
            }
        });
    }

    /**
     * Only SELECT expression items with an explicit AS-style alias contribute; names are
     * normalized so quoted aliases match bare references.
     */
    private List<String> extractFieldAliases(PlainSelect select) {
        List<String> aliases = new ArrayList<>();
        for(SelectItem item: select.getSelectItems()) {
            if (item instanceof SelectExpressionItem) {
                SelectExpressionItem sei = (SelectExpressionItem) item;
                Alias alias = sei.getAlias();
                if (alias != null) {
                    aliases.add(normalizeName(alias.getName()));
                }
            }
        }
        return aliases;
    }

    /**
     * Entries from JOINs are added after FROM, so a repeated alias keeps the last table mapped to
     * it.
     */
    private Map<String, String> extractAliasTableMapping(PlainSelect select) {
        Map<String, String> aliasMap = new HashMap<>();

        // 处理 FROM 子句
        processFromItem(select.getFromItem(), aliasMap);

        // 处理 JOIN 子句
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                processFromItem(join.getRightItem(), aliasMap);
            }
        }

        return aliasMap;
    }

    private void processFromItem(FromItem item, Map<String, String> aliasMap) {
        if (item instanceof Table) {
            Table table = (Table) item;
            String schema = normalizeName(table.getSchemaName());
            // A qualified name such as omc.users must use this validator's database; an
            // unqualified name is assumed to belong to it.
            if (schema != null && !schema.equals(db)) {
                throw new IllegalArgumentException("表 [" + table + "] 不属于数据库 [" + db + "]");
            }
            String tableName = normalizeName(table.getName());
            // A table passes if it is a registered WITH name or is whitelisted for the database;
            // anything else fails before any column is looked at.
            if (!sqlRule.containsWith(tableName) && !sqlRule.containsTable(db, tableName)) {
                throw new IllegalArgumentException("表 [" + new SqlTable(db, tableName) + "] 不在白名单");
            }
            // Without an alias the table name is its own key, so users.id resolves when FROM users
            // has no alias.
            String alias = table.getAlias() != null ? table.getAlias().getName() : table.getName();
            aliasMap.put(normalizeName(alias), normalizeName(table.getName()));
        } else if (item instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) item;
            // 处理子查询的别名
            String alias = subSelect.getAlias() != null ? subSelect.getAlias().getName() : null;
            // An unaliased derived table adds no entry, so its columns cannot be referenced by
            // qualifier.
            if (alias != null) {
                aliasMap.put(normalizeName(alias), SUBSELECT);
            }
        } else if (item != null) {
            // FROM item kinds other than plain tables and subqueries are rejected; a null item, as
            // in a SELECT with no FROM, is ignored.
            throw new IllegalArgumentException("不支持的 FROM 项 [" + item + "]");
        }
    }

    /**
     * Removes backticks, single quotes and double quotes, so `orders` and "orders" both become
     * orders; null passes through as null.
     */
    private String normalizeName(String name) {
        return name != null ? name.replaceAll("`", "")
                .replaceAll("'", "")
                .replaceAll("\"", "") : null;
    }
}
