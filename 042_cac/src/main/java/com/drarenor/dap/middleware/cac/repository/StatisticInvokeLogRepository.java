/*
 * StatisticInvokeLog persistence: one lookup matches a single row on seven fields together, the
 * other lists every row for a statistic type and date.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.StatisticInvokeLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface StatisticInvokeLogRepository extends BaseEntityRepository<StatisticInvokeLog,Long>{

    /**
     * All seven arguments must match for a row to be returned, and the result is a single log
     * rather than a list.
     */
    StatisticInvokeLog findByAppIdAndAppTenantIdAndProductCodeAndTenantIdAndStatisticTypeAndStatisticDateAndType(String appId, String appTenantId, String productCode, String tenantId, String statisticType, String statisticDate, String type);
    List<StatisticInvokeLog> findByStatisticTypeAndStatisticDate(String statisticType,String statisticDate);
}
