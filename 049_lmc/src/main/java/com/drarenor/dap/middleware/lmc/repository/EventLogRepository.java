package com.drarenor.dap.middleware.lmc.repository;

import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.repository.base.EntityRepository;

import java.util.Collection;
import java.util.Map;

/**
 * 事件日志仓库接口
 *
 */
public interface EventLogRepository extends EntityRepository<EventLog> {

    /**
     * Insert event log.
     *
     * @param entity the entity
     * @return persistenced event log
     */
    @Override
    EventLog mixInsert(EventLog entity, String tenantId);

    /**
     * Bulk insert event log(async).
     *
     * @param batchToSave the batch to save
     */
    @Override
    void mixInsertAllAsync(Collection<EventLog> batchToSave, String tenantId);

    /**
     * Bulk insert event log.
     *
     * @param batchToSave the batch to save
     */
    @Override
    void mixInsertAll(Collection<EventLog> batchToSave, String tenantId);

    /**
     * Query for event log page
     *
     * @param paramMap request param
     * @param logType
     * @return PageData
     */
    @Override
    PageData<EventLog> queryEsForPage(final Map<String, Object> paramMap, final LogTypeEnum logType);

}
