package com.drarenor.dap.middleware.language.service;

import com.drarenor.dap.middleware.language.entity.LanguageResource;

import java.util.List;
import java.util.Map;

/**
 * Stores and reads per-tenant translations keyed by tenant, data SID, field name and language tag.
 * Overloads without a language argument use the current request locale, rendered as a BCP 47 tag.
 * Deleting by data SID removes every field and language for that record. The batch variant differs
 * only in forcing the pending deletes to the database before returning.
 */
public interface LanguageTenantCrudService {

    /**
     * 保存数据的多语言内容（当前多语言）
     *
     * @param tenantSid 租户SID
     * @param dataSid   数据主键SID
     * @param fieldName 字段名
     * @param content   多语言内容
     */
    void save(long tenantSid, long dataSid, String fieldName, String content);

    /**
     * 保存数据的多语言内容（多语言）
     *
     * @param tenantSid        租户SID
     * @param dataSid          数据主键SID
     * @param fieldName        字段名
     * @param languageContents 语种-内容键值对
     */
    void save(long tenantSid, long dataSid, String fieldName, Map<String, String> languageContents);

    /**
     * 删除数据的所有多语言内容（单条）
     *
     * @param tenantSid 租户SID
     * @param dataSid   数据主键Sid
     */
    void deleteByDataSid(long tenantSid, long dataSid);

    /**
     * 删除数据的所有多语言内容（多条）
     *
     * @param tenantSid 租户SID
     * @param dataSids  数据主键SID集合
     */
    void deleteByDataSids(long tenantSid, List<Long> dataSids);

    /**
     * 删除数据的所有多语言内容（多条）
     *
     * @param tenantSid 租户SID
     * @param dataSids  数据主键SID集合
     */
    void deleteByDataSidsInBatch(long tenantSid, List<Long> dataSids);

    /**
     * 根据数据SID查询多语言（单条）
     *
     * @param tenantSid 租户SID
     * @param dataSid   数据主键SID
     * @return List<LanguageResource>
     */
    List<LanguageResource> findByDataSid(long tenantSid, long dataSid);

    /**
     * 根据数据SID查询多语言（多条）
     *
     * @param tenantSid 租户SID
     * @param dataSids  数据主键SID集合
     * @return List<LanguageResource>
     */
    List<LanguageResource> findByDataSids(long tenantSid, List<Long> dataSids);

    /**
     * 根据数据主键sid及字段名获取对应多语言（单条）
     *
     * @param tenantSid 租户SID
     * @param dataSid   数据主键SID
     * @param fieldName 字段名
     * @return 多语言内容（当前多语言）
     */
    String findContent(long tenantSid, long dataSid, String fieldName);

    /**
     * 根据数据主键sid及字段名获取对应多语言（单条）
     *
     * @param tenantSid 租户SID
     * @param dataSid   数据主键SID
     * @param fieldName 字段名
     * @param language  语言标签
     * @return 多语言内容
     */
    String findContent(long tenantSid, long dataSid, String fieldName, String language);

    /**
     * 根据数据主键sid及字段名获取对应多语言（多条），以Map返回
     *
     * @param tenantSid 租户SID
     * @param dataSids  数据主键SID集合
     * @param fieldName 字段名
     * @return Map<数据主键sid, 多语言内容>
     */
    Map<Long, String> findContent(long tenantSid, List<Long> dataSids, String fieldName);

    /**
     * 根据数据主键sid及字段名获取对应多语言（多条），以Map返回
     *
     * @param tenantSid 租户SID
     * @param dataSids  数据主键SID集合
     * @param fieldName 字段名
     * @param language  语言标签
     * @return Map<数据主键sid, 多语言内容>
     */
    Map<Long, String> findContent(long tenantSid, List<Long> dataSids, String fieldName, String language);

}
