package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.entity.stats.StatsCountDetail;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

/**
 * 日志量统计信息存储仓库
 */
public interface StatsCountDetailRepository extends EntityRepository<StatsCountDetail> {
}
