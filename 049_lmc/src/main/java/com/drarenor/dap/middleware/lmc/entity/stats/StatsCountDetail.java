/*
 * Records one per-application snapshot of log volume for three log kinds at a query time.
 * @Document maps it to the stats_count_detail Mongo collection, and it inherits any fields
 * BaseEntity declares. It can be built empty and filled through setters, or filled in one step by
 * the five-argument constructor.
 */
package com.drarenor.dap.middleware.lmc.entity.stats;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;

import java.time.LocalDateTime;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * <p>
 * The type Stats count detail.
 */
@Document(collection = "stats_count_detail")
public class StatsCountDetail extends BaseEntity {

    /**
     * 应用Id（服务名称）
     */
    private String appId;

    /**
     * 研发日志总量
     */
    private Long devLogCount;

    /**
     * 事件日志总量
     */
    private Long eventLogCount;

    /**
     * 操作日志总量
     */
    private Long opLogCount;

    /**
     * 统计日志量时间
     */
    private LocalDateTime queryTime;

    /**
     * Leaves every field null; the counts are boxed Long, so null means "not set" and differs from
     * zero.
     */
    public StatsCountDetail() {
    }

    /**
     * Stores the arguments as given with no null checks. The three counts share the type Long, so
     * swapping dev, event and op arguments still compiles.
     */
    public StatsCountDetail(String appId, Long devLogCount, Long eventLogCount, Long opLogCount, LocalDateTime queryTime) {
        this.appId = appId;
        this.devLogCount = devLogCount;
        this.eventLogCount = eventLogCount;
        this.opLogCount = opLogCount;
        this.queryTime = queryTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Unboxing a null result into a long throws NullPointerException, so check before arithmetic.
     */
    public Long getDevLogCount() {
        return devLogCount;
    }

    public void setDevLogCount(Long devLogCount) {
        this.devLogCount = devLogCount;
    }

    public Long getEventLogCount() {
        return eventLogCount;
    }

    public void setEventLogCount(Long eventLogCount) {
        this.eventLogCount = eventLogCount;
    }

    public Long getOpLogCount() {
        return opLogCount;
    }

    public void setOpLogCount(Long opLogCount) {
        this.opLogCount = opLogCount;
    }

    public LocalDateTime getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(LocalDateTime queryTime) {
        this.queryTime = queryTime;
    }
}
