package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.entity.stats.StatsDiskDetail;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

/**
 * 磁盘容量统计信息存储仓库
 */
public interface StatsDiskDetailRepository extends EntityRepository<StatsDiskDetail> {

    /**
     * 统计磁盘使用情况
     */
    void statsDiskDetail();

    /**
     * 从ES查询日志数据占用空间并进行统计
     */
    void statsDiskDetailFromElasticsearch();

}
