/*
 * Checks that a SELECT reads only whitelisted tables, columns and functions of one database, and
 * throws IllegalArgumentException naming the offending item and its position otherwise. build
 * resolves an application name to that database. validate parses the SQL, registers CTE names with
 * the SqlRule, then walks each WITH body and the main query. The walk alternates between
 * processFromItem, which unwraps subquery, lateral and parenthesised items, and
 * validateSelectBody, which splits set operations into branches. Every plain SELECT gets its own
 * alias-to-table map, and an expression visitor resolves each column and checks each function
 * against it.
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
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

public class SqlSafeValidator {

    /**
     * Marker stored as the table for an aliased subquery in the alias map; columns resolving to it
     * skip the whitelist, since that subquery is validated on its own.
     */
    private static final String SUBSELECT = "<SUBSELECT>";
    /**
     * Application names whose database name differs; any other name is used unchanged as the
     * database name.
     */
    private static final Map<String, String> appDbMap = new HashMap<>();
    static {
        appDbMap.put("gmc", "omc");
        appDbMap.put("boss", "iam");
    }
    private final String db;
    private final SqlRule sqlRule;

    private SqlSafeValidator(String appName, SqlRule sqlRule) {
        //将appName转换为对应的db名称
        this.db = appDbMap.getOrDefault(appName, appName);
        this.sqlRule = sqlRule;
    }
    
    public static SqlSafeValidator build(String appName, SqlRule sqlRule) {
        return new SqlSafeValidator(appName, sqlRule);
    }

    /**
     * Throws IllegalArgumentException on the first violation and returns normally when every part
     * passes. CTE names are handed to sqlRule.with in lower case before any body is checked, so
     * tables named after a CTE can pass through containsWith instead of the table whitelist.
     */
    public void validate(String sql) {
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select select)) {
                throw new IllegalArgumentException("仅支持 SELECT 语句");
            }
            
            // 检查 With 子查询
            if (select.getWithItemsList() != null) {
                for (WithItem<?> withItem : select.getWithItemsList()) {
                    sqlRule.with(withItem.getAliasName().toLowerCase());
                    Select withBody = withItem.getSelect();
                    processFromItem(withBody, "WITH 子句 [" + withItem.getAliasName() + "]", 0);
                }
            }
            
            // 校验主查询
            processFromItem(select, "SELECT", 0);

        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("SQL 解析失败: " + e.getMessage(), e);
        }
    }

    // 统一处理 FROM 项（递归入口）
    private void processFromItem(FromItem fromItem, String context, int level) {

        // Plain tables need nothing here: they are checked when extractAliasTableMapping builds
        // the alias map of the enclosing PlainSelect.
        if(fromItem instanceof LateralSubSelect) {
            validateSelectBody(((LateralSubSelect) fromItem).getSelect(), context, level + 1);
        } else if (fromItem instanceof ParenthesedSelect) {
            // 处理括号包裹的子选择
            validateSelectBody(((ParenthesedSelect)fromItem).getSelect(), context, level + 1);
        } else if (fromItem instanceof Select) {
            // 处理普通 SELECT 及 UNION 等集合操作
            validateSelectBody((Select)fromItem, context, level + 1);
        } else if (fromItem instanceof ParenthesedFromItem) {
            // 处理嵌套括号
            processFromItem(((ParenthesedFromItem)fromItem).getFromItem(), context, level + 1);
        }
    }

    // 核心递归方法（仅处理 Select 类型）
    protected void validateSelectBody(Select select, String context, int level) {
        // PlainSelect is the only kind checked directly; parenthesised selects are unwrapped, and
        // any other Select kind has only its nested WITH bodies validated here before set
        // operations are split further.
        if (select instanceof PlainSelect) {
            validatePlainSelect((PlainSelect) select, context);
        } else if (select instanceof ParenthesedSelect) {
            validateSelectBody(((ParenthesedSelect) select).getSelect(), context, level + 1);
        } else {
            if(select.getWithItemsList() != null && !select.getWithItemsList().isEmpty()) {
                // 处理嵌套的 WITH 子查询
                select.getWithItemsList().forEach(withItem -> {
                    if (withItem.getSelect() != null) {
                        validateSelectBody(withItem.getSelect(), context, level + 1);
                    }
                });
            }
            if (!(select instanceof SetOperationList)) {
                return;
            }
            // 其余情况按 SetOperationList 递归校验
            SetOperationList operationList = (SetOperationList) select;
            if (operationList.getSelects() != null && !operationList.getSelects().isEmpty()) {
                List<Select> plainSelects = operationList.getSelects();
                // Each branch of a UNION or similar set operation is validated on its own, with an
                // alias map built from its own FROM and JOIN items.
                for (Select plainSelect : plainSelects) {
                    validateSelectBody(plainSelect, context, level + 1);
                }
            }
        }
    }

    /**
     * The alias map is built first, and building it already rejects tables from another schema or
     * outside the whitelist. Output aliases are accepted only in GROUP BY, HAVING and ORDER BY;
     * the select list, WHERE and JOIN ON get an empty alias list, so there a name like total from
     * SUM(x) AS total must be a real column.
     */
    private void validatePlainSelect(PlainSelect select, String context) {
        Map<String, String> aliasTableMap = extractAliasTableMapping(select);
        List<String> fieldAliases = extractFiledAliases(select);

        // 检查 SELECT 字段
        for (SelectItem<?> item : select.getSelectItems()) {
            // A bare * in the select list is refused outright; COUNT(*) is a function parameter
            // and is handled by the expression visitor instead.
            if (item.getExpression() instanceof AllColumns) {
                throw new IllegalArgumentException("禁止使用 SELECT *(位置：" + context + ")");
            }
            validateExpression(item.getExpression(), aliasTableMap, Collections.emptyList(), context + " 字段");
        }

        // 检查 WHERE 条件
        if (select.getWhere() != null) {
            validateExpression(select.getWhere(), aliasTableMap, Collections.emptyList(), context + " WHERE");
        }

        // 检查 GROUP BY
        if (select.getGroupBy() != null) {
            if (select.getGroupBy().getGroupByExpressionList() != null) {
                validateExpression(select.getGroupBy().getGroupByExpressionList(), aliasTableMap, fieldAliases, context + " GROUP BY");
            }
            if (select.getGroupBy().getGroupingSets() != null) {
                for (Expression expr : select.getGroupBy().getGroupingSets()) {
                    validateExpression(expr, aliasTableMap, fieldAliases, context + " GROUP BY");
                }
            }
        }

        // 检查 HAVING
        if (select.getHaving() != null) {
            validateExpression(select.getHaving(), aliasTableMap, fieldAliases, context + " HAVING");
        }

        // 检查 ORDER BY
        if (select.getOrderByElements() != null) {
            for (OrderByElement expr : select.getOrderByElements()) {
                validateExpression(expr.getExpression(), aliasTableMap, fieldAliases, context + " ORDER BY");
            }
        }

        // 检查 FROM 子句
        processFromItem(select.getFromItem(), context + " FROM 子查询", 0);

        // 检查 JOIN 子句
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                FromItem item = join.getRightItem();
                if (item instanceof Select) {
                    processFromItem(item, context + " JOIN 子查询", 0);
                }
                // 检查 ON 条件
                for (Expression expr : join.getOnExpressions()) {
                    validateExpression(expr, aliasTableMap, Collections.emptyList(), context + " JOIN ON");
                }
            }
        }
    }

    /**
     * Walks the expression with a visitor: columns are resolved to a table through aliasTableMap
     * and checked against the column whitelist, function names against the global function
     * whitelist, and subqueries inside the expression are validated recursively.
     */
    private void validateExpression(Expression expr, Map<String, String> aliasTableMap, List<String> fieldAliases, String context) {
        expr.accept(new ExpressionVisitorAdapter<Void>() {
            @Override
            public <S> Void visit(Column column, S ctx) {
                String columnName = normalizeName(column.getColumnName());
                // 布尔字面量不作为字段校验
                if("FALSE".equalsIgnoreCase(columnName) || "TRUE".equalsIgnoreCase(columnName)) {
                    return null;
                }
                String tableAlias = column.getTable() != null ? normalizeName(column.getTable().getName()) : null;
                //用户添加了字段别名
                if(tableAlias == null && fieldAliases.contains(columnName)) {
                    // An unqualified name listed among fieldAliases refers to an output alias, not
                    // a table column, and is accepted as is.
                    return null;
                }
                String actualTable = null;

                // With one table an unqualified column belongs to it; for FROM orders o the map
                // holds o to orders, so amount resolves to orders. An empty map, as for a FROM
                // holding only an unaliased subquery, or a map with two or more entries rejects
                // every unqualified column.
                if (tableAlias != null) {
                    // 字段使用了 table.column 形式
                    actualTable = aliasTableMap.get(tableAlias);
                } else {
                    // 未指定表名时，判断是否只有一个表
                    if (aliasTableMap.size() == 1) {
                        actualTable = aliasTableMap.values().iterator().next(); // 单表时直接取唯一表名
                    } else {
                        // 多表查询时必须指定表名
                        throw new IllegalArgumentException("多表查询时，字段 [" + column + "] 必须指定表别名(位置：" + context + ")");
                    }
                }
                //如果是子查询
                if(SUBSELECT.equals(aliasTableMap.get(tableAlias)) || SUBSELECT.equals(actualTable)) {
                    // A qualifier naming an aliased subquery, or a single entry that is one, ends
                    // the check here because that subquery is validated on its own.
                    return null;
                }
                if (actualTable == null) {
                    throw new IllegalArgumentException("字段 [" + column + "] 所属表未知(位置：" + context + ")");
                }
                // with 表忽略
                if (sqlRule.containsWith(actualTable)) {
                    // Tables named after a registered CTE skip both the table and the column
                    // whitelist.
                    return null;
                }
                // 校验表是否在白名单
                if (!sqlRule.containsTable(db, actualTable)) {
                    // For o.amount over FROM orders o, this fails unless orders is whitelisted for
                    // db; amount is then checked within that table.
                    throw new IllegalArgumentException("字段 [" + column + "] 所属表 [" + new SqlTable(db, actualTable) + "] 不在白名单(位置：" + context + ")");
                }
                // 校验字段是否在表的白名单中
                if (!sqlRule.containsColumn(db, actualTable, columnName)) {
                    throw new IllegalArgumentException("字段 [" + column + "] 不在表 [" + new SqlTable(db, actualTable) + "] 的白名单中(位置：" + context + ")");
                }
                return null;
            }

            @Override
            public <S> Void visit(Function function, S ctx) {
                // Functions without a name are skipped; any named function, COUNT included, must
                // be in the global whitelist before its parameters are visited.
                String funcName = function.getName();
                if(funcName == null) {
                    return null;
                }
                if (!sqlRule.containsFunction(funcName)) {
                    throw new IllegalArgumentException("函数 [" + funcName + "] 不在全局白名单中(位置：" + context + ")");
                }
                // 递归校验函数参数
                if (function.getParameters() != null) {
                    for (Expression expr : function.getParameters()) {
                        
                        // A * parameter is visited with the function name as the visitor context,
                        // which lets visit(AllColumns) allow COUNT(*) and reject for example
                        // SUM(*); every other parameter keeps the incoming context.
                        if(expr instanceof  AllColumns) {
                            expr.accept(this, funcName);
                        } else {
                            expr.accept(this, ctx);
                        }
                    }
                }
                return null;
            }

            @Override
            public <S> Void visit(AllColumns allColumns, S funcName) {
                // A * reached with a non-string context is not rejected here; SELECT * in the
                // select list is refused earlier in validatePlainSelect.
                if(funcName instanceof String) {
                    if(!"COUNT".equalsIgnoreCase((String) funcName)) {
                        throw new IllegalArgumentException("函数 [" + funcName + "] 不允许使用 * 参数(位置：" + context + ")");
                    }
                }
                return null;
            }

            public void visit(AllColumns allColumns) {
                System.out.println("allColumns = " + allColumns);
            }

            @Override
            public <S> Void visit(ParenthesedSelect subSelect, S ctx) {
                // Subqueries inside an expression, as in IN (SELECT ...), are validated as
                // separate queries with their own alias map, so a qualifier from the outer query
                // is not resolved there.
                validateSelectBody(subSelect, context + " 子查询", 0);
                return null;
            }
        });
    }

    /**
     * Collects the normalized alias names of the select items, so SUM(x) AS total yields total;
     * items without an alias add nothing.
     */
    private List<String> extractFiledAliases(PlainSelect select) {
        List<String> aliases = new ArrayList<>();
        for (SelectItem<?> item : select.getSelectItems()) {
            Alias alias = item.getAlias();
            if(alias != null) {
                aliases.add(normalizeName(alias.getName()));
            }
        }
        return aliases;
    }

    /**
     * Maps each alias, or the table name when no alias is given, to the normalized table name for
     * FROM and every JOIN, letting processFromItem reject tables along the way.
     */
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

    private void processFromItem(FromItem item, Map<String, String> aliasMap) {
        if (item instanceof Table) {
            Table table = (Table) item;
            String schema = normalizeName(table.getSchemaName());
            // A schema qualifier must equal db ignoring case after quotes are removed, so
            // `omc`.orders passes when db is omc; an unqualified table is checked under db.
            if (schema != null && !schema.equalsIgnoreCase(db)) {
                throw new IllegalArgumentException("表 [" + table + "] 不属于当前库 [" + db + "]");
            }
            String tableName = normalizeName(table.getName());
            if (!sqlRule.containsWith(tableName) && !sqlRule.containsTable(db, tableName)) {
                throw new IllegalArgumentException("表 [" + new SqlTable(db, tableName) + "] 不在白名单");
            }
            // A later item with the same alias or name replaces the earlier entry, since the map
            // keeps one table per key.
            String alias = table.getAlias() != null ? table.getAlias().getName() : table.getName();
            aliasMap.put(normalizeName(alias), normalizeName(table.getName()));
        } else if (item instanceof ParenthesedSelect) {
            // 子查询的别名映射到特殊标记
            ParenthesedSelect subSelect = (ParenthesedSelect) item;
            // An unaliased subquery adds no entry, so it cannot be used as a qualifier and does
            // not count toward the single-table case.
            String alias = subSelect.getAlias() != null ? subSelect.getAlias().getName() : null;
            if (alias != null) {
                aliasMap.put(normalizeName(alias), SUBSELECT);
            }
        }
    }

    private String normalizeName(String name) {
        // Removes backticks, single and double quotes anywhere in the name, so `order` and "order"
        // both become order; null passes through as null.
        return name != null ? name.replaceAll("`", "").replaceAll("'", "").replaceAll("\"", "") : null;
    }
}
