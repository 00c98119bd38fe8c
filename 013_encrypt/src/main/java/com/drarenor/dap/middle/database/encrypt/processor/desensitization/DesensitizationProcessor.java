package com.drarenor.dap.middle.database.encrypt.processor.desensitization;

/**
 * 脱敏处理器接口
 */
public interface DesensitizationProcessor {

    /**
     * 脱敏数据处理者接口方法,存入/修改/删除数据库等场景使用
     *
     * @param field 字段
     * @param value 待脱敏数据
     */
    String desensitize(String field, String value);

    /**
     * 对数据库结果集的反脱敏处理接口
     *
     * @param field 字段
     * @param value 查询结果集的脱敏数据
     */
    String revert(String field, String value);

}
