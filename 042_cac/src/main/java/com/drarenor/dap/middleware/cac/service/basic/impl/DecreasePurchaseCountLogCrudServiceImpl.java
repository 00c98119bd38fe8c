package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.cac.repository.DecreasePurchaseCountLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.DecreasePurchaseCountLogCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * Which purchase count logs a decrease log spent, and how much of each.
 */
@Service
public class DecreasePurchaseCountLogCrudServiceImpl extends BaseHashManagerService<DecreasePurchaseCountLog> implements DecreasePurchaseCountLogCrudService {

    @Autowired
    private DecreasePurchaseCountLogRepository repository;

    @Override
    protected DecreasePurchaseCountLogRepository getRepository() {
        return repository;
    }

    /**
     * Signs the link between the decrease log and the purchase count log, together with the amount
     * taken from that count. The amount stays tied to that pair.
     */
    @Override
    public Map<String, Object> getHashKey(DecreasePurchaseCountLog entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("decreaseLogSid", entity.getDecreaseLogSid());
        map.put("purchaseCountLogSid", entity.getPurchaseCountLogSid());
        map.put("totalUsageBound", entity.getTotalUsageBound());
        return map;
    }
}
