/*
 * Holds one per-application reading of log storage size at a query time, stored in the
 * stats_disk_detail Mongo collection through @Document and filled through setters.
 */
package com.drarenor.dap.middleware.lmc.entity.stats;

import com.drarenor.dap.middleware.lmc.entity.BaseEntity;

import java.time.LocalDateTime;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * <p>
 * The type Stats disk detail.
 */
@Document(collection = "stats_disk_detail")
public class StatsDiskDetail extends BaseEntity {

    /**
     * 应用Id（服务名称）
     */
    private String appId;

    /**
     * 日志占用空间
     */
    private Long size;

    /**
     * 统计磁盘使用时间
     */
    private LocalDateTime queryTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The class fixes no unit for size; it is null until set.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public LocalDateTime getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(LocalDateTime queryTime) {
        this.queryTime = queryTime;
    }
}
