package com.drarenor.dap.middle.database.encrypt.sql.parser;

import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;

import java.util.List;

/**
 * sql parser.
 */
public interface SqlParser {

    /**
     * parse query sql
     * @param sql origin sql.
     * @param dbType database type.
     * @return {@link List<ObjectRelationalMapping>} the Object Relational Mapping.
     */
    List<ObjectRelationalMapping> parseQuerySql(String sql, String dbType);

    /**
     * called once the application has started.
     */
    void postProcess();
}
