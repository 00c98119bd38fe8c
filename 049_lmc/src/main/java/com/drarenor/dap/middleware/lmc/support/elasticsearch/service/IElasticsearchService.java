package com.drarenor.dap.middleware.lmc.support.elasticsearch.service;

import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Document;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsPageSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsStatisticsDiskUsageResponse;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.sort.SortBuilder;

/**
 * Elasticsearch 服务接口
 */
public interface IElasticsearchService {

    /**
     * 创建索引模版
     * @param templateName
     * @param setting
     * @param priority
     * @param version
     * @param patterns
     * @param mapping
     * @param alias
     */
    void putIndexTemplate(String templateName, String setting, Long priority, Long version, String[] patterns, String mapping, String alias);

    /**
     * 删除索引模板
     *
     * @param templateName 模板名称
     */
    void deleteIndexTemplate(String templateName);

    /**
     * 检查是否存在该名称的索引模版
     * @param templateName
     * @return
     */
    boolean existIndexTemplate(String templateName);

    /**
     * 检查是否存在该名称的索引
     *
     * @param indexName
     * @return boolean
     */
    boolean existIndex(String indexName);

    /**
     * 删除索引
     * @param indexNames
     */
    void deleteIndex(String... indexNames);

    /**
     * 创建索引
     * @param indexName
     * @param aliasName
     * @param mappingPath
     * @return
     */
    String createIndex(String indexName, String aliasName, String mappingPath);

    /**
     * 创建索引
     * @param indexName
     * @param aliasName
     * @param mappingPath
     * @param settingPath
     * @return
     */
    String createIndex(String indexName, String aliasName, String mappingPath, String settingPath);

    /**
     * 创建文档索引
     *
     * @param documents
     */
    void bulkIndex(List<? extends Document> documents);

    /**
     * 创建文档索引-异步
     *
     * @param documents
     */
    void asyncBulkIndex(List<? extends Document> documents);

    /**
     * 创建文档索引
     *
     * @param document 创建文档索引
     */
    <T extends Document> void index(T document);

    /**
     * 创建文档索引
     *
     * @param document 创建文档索引
     */
    <T extends Document> void asyncIndex(T document);

    /**
     * 执行Dsl
     * @param queryString
     * @param elasticsearchIndex
     * @param endpoint
     * @return
     */
    String executeDsl(String queryString, String elasticsearchIndex, String endpoint);

    /**
     * 分页搜索
     *
     * @param queries  查询
     * @param sorts    排序
     * @param pageNum  第N页
     * @param pageSize 页面大小
     * @param clazz    类
     * @return {@link EsPageSearchResponse}<{@link T}>
     */
    <T extends Document> EsPageSearchResponse<T> pageSearch(List<QueryBuilder> queries, List<SortBuilder<?>> sorts, Integer pageNum, Integer pageSize, Boolean needTotal, String[] indexName,Class<T> clazz);

    /**
     * elasticsearch使用search after分页
     * @param queries
     * @param sorts
     * @param searchAfter
     * @param pageSize
     * @param clazz
     * @param <T>
     * @return
     */
    <T extends Document> EsPageSearchResponse<T> searchAfterPageSearch(String elasticsearchIndex,List<QueryBuilder> queries, List<SortBuilder<?>> sorts, Object[] searchAfter, Integer pageSize, Class<T> clazz);

    /**
     * 不分页查询
     * @param queries
     * @param indexName
     * @param clazz
     * @param <T>
     * @return
     */
    <T extends Document> EsSearchResponse<T> listSearch(List<QueryBuilder> queries, String[] indexName,Class<T> clazz);

    /**
     * Default returns null, so a caller must check for null unless the implementation overrides
     * this map-based form.
     */
    default String executeDsl(Map<String,Object> query, String elasticsearchIndex, String endpoint){
        return null;
    }

    /**
     * Default returns null, not an empty page, for implementations that do not override it.
     */
    default <T>PageData<T> pageSearch(Map<String,Object> query, String[] indices, TypeReference<EsSearchResult<T>> type){
        return null;
    }

    /**
     * deleteByQuery
     * @param queryBuilder
     * @param indices
     */
    default void deleteByQueryAsync(QueryBuilder queryBuilder, String ...indices){

    }

    /**
     * 创建生命周期策略
     * @param policyName
     * @param policyBody
     * @return
     */
    String createIndexLifecyclePolicy(String policyName,String policyBody);

    /**
     * 查询生命周期策略是否存在
     * @param policyName
     * @return
     */
    boolean existIndexLifecyclePolicy(String policyName);

    /**
     * 获取生命周期策略
     * @param policyName
     * @return
     */
    String getIndexLifecyclePolicy(String policyName);


    /**
     * 获取当前rollover索引
     * @param aliasName
     * @return
     */
    String queryWriteIndex(String aliasName);


    /**
     * 修改rollover写入别名跳转到新索引
     * @param aliasName
     * @param newIndex
     */
    void updateWriteIndex(String aliasName,String newIndex);

    /**
     * 获取索引统计信息
     * @param elasticsearchIndex
     * @param condition
     * @return
     * @param <T>
     */
    <T extends Document> EsStatisticsDiskUsageResponse statisticsDiskUsageByConditions(String elasticsearchIndex,Class<T> condition);
}
