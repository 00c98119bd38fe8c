package com.drarenor.dap.middle.database.encrypt.sql.parser;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLAllColumnExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.context.SensitiveWordContext;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.register.SensitiveWordDatabaseRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the result columns of a query (Druid's parser; MySQL unless the database type is given):
 * each column of a table, under its label and the label in camel case. {@code *} stands for the
 * table's sensitive columns, under their column and property names. Results are kept per SQL
 * text; {@link #postProcess()} drops those taken while the application started.
 */
public class DefaultSqlParser implements SqlParser {

    private final SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry;

    private final Map<String, List<ObjectRelationalMapping>> cache = new ConcurrentHashMap<>();

    public DefaultSqlParser(SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry) {
        this.sensitiveWordDatabaseRegistry = sensitiveWordDatabaseRegistry;
    }

    @Override
    public List<ObjectRelationalMapping> parseQuerySql(String sql, String dbType) {
        // The cache key is the SQL text alone, so the first database type seen for a text serves
        // later calls with another type. A null type means MySQL.
        return cache.computeIfAbsent(sql, key -> parse(key, dbType == null ? DbType.mysql : DbType.of(dbType)));
    }

    @Override
    public void postProcess() {
        cache.clear();
    }

    private List<ObjectRelationalMapping> parse(String sql, DbType dbType) {
        List<ObjectRelationalMapping> mappings = new ArrayList<>();
        SQLStatement statement = SQLUtils.parseSingleStatement(sql, dbType);
        if (!(statement instanceof SQLSelectStatement)) {
            return mappings;
        }
        SQLSelectQuery query = ((SQLSelectStatement) statement).getSelect().getQuery();
        // Only a single plain select block is read; UNION and other query shapes yield an empty
        // list.
        if (!(query instanceof SQLSelectQueryBlock)) {
            return mappings;
        }
        SQLSelectQueryBlock block = (SQLSelectQueryBlock) query;
        for (SQLSelectItem item : block.getSelectList()) {
            SQLExpr expr = item.getExpr();
            String owner = null;
            String column;
            if (expr instanceof SQLPropertyExpr) {
                owner = ((SQLPropertyExpr) expr).getOwnerName();
                column = ((SQLPropertyExpr) expr).getName();
            } else if (expr instanceof SQLIdentifierExpr) {
                column = ((SQLIdentifierExpr) expr).getName();
            } else if (expr instanceof SQLAllColumnExpr) {
                column = "*";
            } else {
                continue;
            }
            // An unqualified column is tied to the FROM source. If that source is a join, it is
            // not a plain table, and the column is skipped.
            SQLTableSource source = owner == null ? block.getFrom() : block.findTableSource(owner);
            if (!(source instanceof SQLExprTableSource)) {
                continue;
            }
            String table = SQLUtils.normalize(((SQLExprTableSource) source).getTableName());
            column = SQLUtils.normalize(column);
            if ("*".equals(column)) {
                SensitiveWordContext<Object> context = sensitiveWordDatabaseRegistry.findSensitiveWord(table);
                if (context != null) {
                    for (SensitiveWordProperty property : context.getSensitiveWordPropertyList()) {
                        // Both the column name and the property name are added, so the sensitive
                        // column is found by either label in the result set.
                        add(mappings, table, property.getDataBaseColumnName(), property.getDataBaseColumnName());
                        add(mappings, table, property.getDataBaseColumnName(), property.getPropertyName());
                    }
                }
            } else {
                // An alias becomes the label: real_name AS full_name maps real_name to full_name
                // and to fullName.
                String label = item.getAlias() == null ? column : SQLUtils.normalize(item.getAlias());
                add(mappings, table, column, label);
                add(mappings, table, column, camel(label));
            }
        }
        return mappings;
    }

    private static void add(List<ObjectRelationalMapping> mappings, String table, String column, String property) {
        // The first mapping for a table and property wins; a later item with the same label is
        // dropped.
        if (mappings.stream().noneMatch(m -> m.getTableName().equals(table) && m.getObjectPropertyName().equals(property))) {
            mappings.add(new ObjectRelationalMapping(table, column, property));
        }
    }

    private static String camel(String label) {
        StringBuilder camel = new StringBuilder(label.length());
        boolean upper = false;
        for (char c : label.toCharArray()) {
            if (c == '_') {
                // Underscores are dropped, and the next letter is raised only when text precedes
                // it. So _id gives id, and user__name gives userName.
                upper = camel.length() > 0;
            } else {
                camel.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return camel.toString();
    }
}
