package com.drarenor.dap.middleware.lmc.constant.enums;

/**
 * Chooses whether logs are read from MongoDB or through the ES API.
 */
public enum DataSourceEnum {
    /**
     * mongo DB 数据源
     */
    MONGODB,

    /**
     * 透过ES api查找方式
     */
    ES_API
}
