package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import java.util.Map;
import java.util.UUID;

/**
 * elasticsearch文档模型
 * @param <T> 类型
 */
public interface Document<T> {

    /**
     * Default id is a fresh random UUID on every call, so calling it twice for one document gives
     * two different ids.
     */
    default String documentId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 反序列化
     *
     * @param id     id
     * @param source 文档
     * @return {@link Document} this
     */
    default T deserialization(String id, Map<String, Object> source) {
        // Unchecked cast: the default ignores id and source and only works when the implementing
        // class is T itself.
        return (T) this;
    }
}
