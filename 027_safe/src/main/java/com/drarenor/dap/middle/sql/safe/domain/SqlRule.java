package com.drarenor.dap.middle.sql.safe.domain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The whitelist one query is checked against: columns per table, functions, and the names of the
 * query's own WITH items.
 */
public class SqlRule {
    /**
     * The keys hold db and table as given: only column, function and WITH names are case-folded in
     * this class.
     */
    protected final Map<SqlTable, Set<String>> columns = new HashMap<>();
    private final Set<String> functions = new HashSet<>();
    private final Set<String> withs = new HashSet<>();

    public void addColumn(String db, String table, String column) {
        // Locale.ROOT keeps the fold independent of the server's locale; "ID" and "id" are one
        // entry. column must not be null.
        columns.computeIfAbsent(new SqlTable(db, table), t -> new HashSet<>()).add(column.toLowerCase(Locale.ROOT));
    }

    public void addFunction(String function) {
        // Functions are upper-cased, unlike columns and WITH names. Lookups fold the same way, so
        // only the stored case differs.
        functions.add(function.toUpperCase(Locale.ROOT));
    }

    /**
     * WITH names live in their own set and never count as tables for containsTable.
     */
    public void with(String name) {
        withs.add(name.toLowerCase(Locale.ROOT));
    }

    public boolean containsWith(String name) {
        return withs.contains(name.toLowerCase(Locale.ROOT));
    }

    public boolean containsTable(String db, String table) {
        // A table counts as present once any column has been added to it.
        return columns.containsKey(new SqlTable(db, table));
    }

    public boolean containsColumn(String db, String table, String column) {
        Set<String> tableColumns = columns.get(new SqlTable(db, table));
        // An unknown table gives false, not an exception.
        return tableColumns != null && tableColumns.contains(column.toLowerCase(Locale.ROOT));
    }

    public boolean containsFunction(String function) {
        return functions.contains(function.toUpperCase(Locale.ROOT));
    }
}
