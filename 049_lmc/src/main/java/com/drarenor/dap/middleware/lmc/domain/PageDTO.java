/*
 * Bundles a log query's parameters for both stores: a field map for ES and a Page for MongoDB. It
 * also carries the upstream appId, the log type and an es flag that records which store applies.
 * getCollectionName derives the MongoDB collection name from the appId and the log type's suffix.
 */
package com.drarenor.dap.middleware.lmc.domain;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.page.Page;

import java.util.Map;

public class PageDTO<T> {

    /**
     * lmc服务使用ES查询，搜索字段所需参数
     */
    private Map<String, Object> esParams;

    /**
     * lmc服务使用MongoDB查询，搜索字段所需参数
     */
    private Page mongoDBParams;

    /**
     * 上游应用服务-appId
     */
    private String appId;

    /**
     * 操作日志、开发日志、事件日志、Esp日志
     */
    private LogTypeEnum logTypeEnum;

    /**
     * 是否为ES
     */
    private Boolean es;

    public PageDTO() {
    }

    /**
     * The parameter order differs from the field order, with es coming third before appId, so
     * positional arguments need care.
     */
    public PageDTO(Map<String, Object> esParams, Page mongoDBParams, Boolean es, String appId, LogTypeEnum logTypeEnum) {
        this.esParams = esParams;
        this.mongoDBParams = mongoDBParams;
        this.appId = appId;
        this.logTypeEnum = logTypeEnum;
        this.es = es;
    }

    public Map<String, Object> getEsParams() {
        return esParams;
    }

    public void setEsParams(Map<String, Object> esParams) {
        this.esParams = esParams;
    }

    public Page getMongoDBParams() {
        return mongoDBParams;
    }

    public void setMongoDBParams(Page mongoDBParams) {
        this.mongoDBParams = mongoDBParams;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public LogTypeEnum getLogTypeEnum() {
        return logTypeEnum;
    }

    public void setLogTypeEnum(LogTypeEnum logTypeEnum) {
        this.logTypeEnum = logTypeEnum;
    }

    public String getCollectionName() {
        // Plain string concatenation of appId and the type's suffix. A null appId produces a name
        // starting with "null", and a null logTypeEnum throws NullPointerException.
        return appId + logTypeEnum.getSuffix();
    }

    public Boolean getEs() {
        return es;
    }

    public void setEs(Boolean es) {
        this.es = es;
    }

    @Override
    public String toString() {
        // The es flag is not included in this output.
        return "PageDTO{" +
                "esParams=" + esParams +
                ", mongoDBParams=" + mongoDBParams +
                ", appId='" + appId + '\'' +
                ", logTypeEnum='" + logTypeEnum + '\'' +
                '}';
    }
}
