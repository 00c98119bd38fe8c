package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.entity.stats.StatsCountDetail;
import com.drarenor.dap.middleware.lmc.repository.StatsCountDetailRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;

import org.springframework.stereotype.Repository;

/**
 * @description 日志统计详情
 */
@Repository
public class StatsCountDetailRepositoryImpl extends BaseEntityRepository<StatsCountDetail> implements
    StatsCountDetailRepository {

}
