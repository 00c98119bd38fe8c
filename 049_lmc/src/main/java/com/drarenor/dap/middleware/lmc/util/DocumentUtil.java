package com.drarenor.dap.middleware.lmc.util;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

/**
 * MongoDB文档工具类
 *
 */
public class DocumentUtil {

    /**
     * 获取索引名称（{key}_{value}）
     * @param document 文档
     * @return 索引名称
     */
    public static String getIndexName(Document document) {
        // Uses only the first key, e.g. {"createDate": -1} gives "createDate_-1"; an empty
        // document throws NoSuchElementException.
        return document.entrySet().stream().findFirst().map(entry -> String.format("%s_%s", entry.getKey(), entry.getValue())).get();
    }

    /**
     * 判断索引是否存在
     * @param collection MongoDB collection
     * @param indexName 索引名称
     * @return true: 是; false: 否
     * @param <T> 文档类型
     */
    public static <T> boolean hasIndex(final MongoCollection<T> collection, final String indexName) {
        // 索引列表
        List<Document> indexes = collection.listIndexes().into(new ArrayList<>());

        // 判断索引是否存在
        return indexes.stream().anyMatch(index -> index.get("name", String.class).equals(indexName));
    }

    /**
     * 创建索引
     * @param collection MongoDB collection
     * @param fieldName 字段名称
     * @param indexType 索引类型
     * @param <T> 文档类型
     */
    public static <T> void createIndex(final MongoCollection<T> collection, String fieldName, Object indexType) {
        Document index = new Document(fieldName, indexType);
        String indexName= DocumentUtil.getIndexName(index);
        // Matched by name, so an existing index on the same field with a different name is not
        // seen and a second create may be rejected by the server.
        if (!DocumentUtil.hasIndex(collection, indexName)) {
            // 创建索引
            collection.createIndex(index, new IndexOptions().name(indexName));
        }
    }

    /**
     * 索引类型
     */
    public interface IndexType {
        /** 升序 */
        Integer ASC = 1;

        /** 降序 */
        Integer DESC = -1;

        /** 全文搜索 */
        String TEXT = "text";
    }
}
