package com.drarenor.dap.middle.sql.safe.domain;

import java.util.Locale;
import java.util.Objects;

/**
 * A table of a database, names compared case-insensitively.
 */
public class SqlTable {
    private final String db;
    private final String table;

    /**
     * db may be null and stays null, while table must not be null. Both are lower-cased with
     * Locale.ROOT, so equality and hashing ignore case whatever the default locale is.
     */
    public SqlTable(String db, String table) {
        this.db = db == null ? null : db.toLowerCase(Locale.ROOT);
        this.table = table.toLowerCase(Locale.ROOT);
    }

    public String getDb() {
        return db;
    }

    public String getTable() {
        return table;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SqlTable)) {
            return false;
        }
        SqlTable that = (SqlTable) o;
        return Objects.equals(db, that.db) && table.equals(that.table);
    }

    @Override
    public int hashCode() {
        return Objects.hash(db, table);
    }

    @Override
    public String toString() {
        // A null db prints as "null.table".
        return db + "." + table;
    }
}
