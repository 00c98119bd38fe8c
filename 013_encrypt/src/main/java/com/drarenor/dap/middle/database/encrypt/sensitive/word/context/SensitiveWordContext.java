/*
 * Holds the sensitive column rules registered for one table, as returned by the sensitive-word
 * registry lookup. The type parameter named Object is a generic variable that shadows
 * java.lang.Object and is only passed on to DatabaseEncryptContext.
 */
package com.drarenor.dap.middle.database.encrypt.sensitive.word.context;

import com.drarenor.dap.middle.database.encrypt.context.DatabaseEncryptContext;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;

import java.util.List;

/**
 *
 * 保存tableName下敏感字段属性
 *
 */
public class SensitiveWordContext<Object> extends DatabaseEncryptContext<Object> {

    private final String tableName;

    private final List<SensitiveWordProperty> sensitiveWordPropertyList;


    public SensitiveWordContext(String tableName, List<SensitiveWordProperty> sensitiveWordPropertyList) {
        this.tableName = tableName;
        // Stored as given, and the converter treats a null or empty list as no rules for the
        // table.
        this.sensitiveWordPropertyList = sensitiveWordPropertyList;
    }

    public String getTableName() {
        return this.tableName;
    }
    public List<SensitiveWordProperty> getSensitiveWordPropertyList() {
        return this.sensitiveWordPropertyList;
    }

}
