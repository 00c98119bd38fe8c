package com.drarenor.dap.middle.console.domain.admin;

/**
 * The console's whitelist: tables are matched in any database.
 */
public class SqlRule extends com.drarenor.dap.middle.sql.safe.domain.SqlRule {

    /**
     * Ignores the database part of each rule key and the case of the table name.
     */
    public boolean containsTable(String table) {
        return columns.keySet().stream().anyMatch(t -> t.getTable().equalsIgnoreCase(table));
    }

    /**
     * Matches only the lowercase form of the requested column.
     */
    public boolean containsColumn(String table, String column) {
        return columns.entrySet().stream().anyMatch(e -> e.getKey().getTable().equalsIgnoreCase(table)
                && e.getValue().contains(column.toLowerCase()));
    }
}
