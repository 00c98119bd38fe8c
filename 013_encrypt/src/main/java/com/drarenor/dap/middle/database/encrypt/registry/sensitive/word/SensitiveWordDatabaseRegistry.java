/*
 * Contract for looking up the sensitive-column entries registered for one database table.
 */
package com.drarenor.dap.middle.database.encrypt.registry.sensitive.word;

import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordDatabase;

import java.util.List;

/**
 * 敏感字段注册
 */
public interface SensitiveWordDatabaseRegistry {

    /**
     * In the default implementation, a table with no entries yields null rather than an empty
     * list.
     */
    List<SensitiveWordDatabase> findSensitiveWordDatabase(String tableName);

}
