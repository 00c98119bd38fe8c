package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import java.io.Serializable;
import java.util.List;

/**
 * Disk usage statistics for an index. The list of results stays null until setDiskUsageList is
 * called; the constructor sets only the index name and the condition.
 */
public class EsStatisticsDiskUsageResponse implements Serializable {

    /**
     * Takes the index name and a text form of the statistics condition; the result list is filled
     * in later.
     */
    public EsStatisticsDiskUsageResponse(String indices, String condition){
        this.indices=indices;
        this.condition=condition;
    }
    /**
     * 索引名称
     */
    private String indices;

    /**
     * 统计条件
     */
    private String condition;

    /**
     * 索引统计结果
     */
    private List<EsStatisticsDiskUsageResult> diskUsageList;

    /**
     * Returns indices
     *
     * @return indices indices
     */
    public String getIndices() {
        return indices;
    }

    /**
     * Sets a new value for indices
     *
     * @param indices indices
     */
    public void setIndices(String indices) {
        this.indices = indices;
    }

    /**
     * Returns condition
     *
     * @return condition condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets a new value for condition
     *
     * @param condition condition
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Returns diskUsageList
     *
     * @return diskUsageList diskUsageList
     */
    public List<EsStatisticsDiskUsageResult> getDiskUsageList() {
        return diskUsageList;
    }

    /**
     * Sets a new value for diskUsageList
     *
     * @param diskUsageList diskUsageList
     */
    public void setDiskUsageList(List<EsStatisticsDiskUsageResult> diskUsageList) {
        this.diskUsageList = diskUsageList;
    }
}
