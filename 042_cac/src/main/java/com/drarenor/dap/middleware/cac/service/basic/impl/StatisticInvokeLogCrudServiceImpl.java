package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.StatisticInvokeLog;
import com.drarenor.dap.middleware.cac.repository.StatisticInvokeLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.StatisticInvokeLogCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * API call totals per day and month, signed.
 */
@Service
public class StatisticInvokeLogCrudServiceImpl extends BaseHashManagerService<StatisticInvokeLog> implements StatisticInvokeLogCrudService {

    @Autowired
    private StatisticInvokeLogRepository repository;

    @Override
    protected StatisticInvokeLogRepository getRepository() {
        return repository;
    }

    /**
     * The values this map gives the base class for a row include the three call counts. appId and
     * type are not among them.
     */
    @Override
    public Map<String, Object> getHashKey(StatisticInvokeLog entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("appTenantId", entity.getAppTenantId());
        map.put("productCode", entity.getProductCode());
        map.put("tenantId", entity.getTenantId());
        map.put("statisticType", entity.getStatisticType());
        map.put("statisticDate", entity.getStatisticDate());
        map.put("totalInvokeCount", entity.getTotalInvokeCount());
        map.put("successInvokeCount", entity.getSuccessInvokeCount());
        map.put("failInvokeCount", entity.getFailInvokeCount());
        return map;
    }
}
