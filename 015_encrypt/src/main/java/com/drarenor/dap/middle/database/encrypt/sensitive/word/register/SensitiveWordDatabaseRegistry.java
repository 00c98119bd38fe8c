package com.drarenor.dap.middle.database.encrypt.sensitive.word.register;

import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.context.SensitiveWordContext;

/**
 * sensitive word registry.
 *
 */
public interface SensitiveWordDatabaseRegistry {
    /**
     * find sensitive word context from sensitive word database according table name.
     * @param tableName table name
     * @return sensitive word context
     * @throws  DatabaseEncryptException database encrypt exception
     */
    SensitiveWordContext<Object> findSensitiveWord(String tableName) throws DatabaseEncryptException;
}
