package com.drarenor.dap.middle.database.encrypt.sensitive.word;

import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordDatabase;

import java.util.List;

/**
 * @description: 敏感词库注册器
 */
public interface SensitiveWordDatabaseRegistry {

    /**
     * 查找敏感词数据库
     * @param tableName
     */
     List<SensitiveWordDatabase> findSensitiveWordDatabase(String tableName);

}
