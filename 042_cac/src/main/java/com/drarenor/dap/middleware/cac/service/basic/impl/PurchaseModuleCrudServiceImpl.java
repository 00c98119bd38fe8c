package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.cac.repository.PurchaseModuleRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseModuleCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchased modules, hash-checked on every read.
 */
@Service
public class PurchaseModuleCrudServiceImpl extends BaseHashManagerService<PurchaseModule> implements PurchaseModuleCrudService {

    @Autowired
    private PurchaseModuleRepository purchaseModuleRepository;

    @Override
    protected PurchaseModuleRepository getRepository() {
        return purchaseModuleRepository;
    }

    /**
     * The remaining amount is signed along with the total, so both are covered by the check on
     * read.
     */
    @Override
    public Map<String, Object> getHashKey(PurchaseModule entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseId", entity.getPurchaseId());
        map.put("moduleId", entity.getModuleId());
        map.put("totalUsageBound", entity.getTotalUsageBound());
        map.put("remainUsageBound", entity.getRemainUsageBound());
        map.put("effectiveDateTime", seconds(entity.getEffectiveDateTime()));
        map.put("expiredDateTime", seconds(entity.getExpiredDateTime()));
        return map;
    }

    @Override
    public List<PurchaseModule> findByPurchaseId(String purchaseId) {
        return validateAll(purchaseModuleRepository.findByPurchaseId(purchaseId));
    }

    @Override
    public List<PurchaseModule> findByPurchaseIds(List<String> purchaseIds) {
        return validateAll(purchaseModuleRepository.findByPurchaseIdIn(purchaseIds));
    }

    @Override
    public List<PurchaseModule> findUnExpiredByPurchaseIds(List<String> purchaseIds) {
        // Only modules that expire strictly after this moment are returned, so one expiring
        // exactly now is left out. Each returned module is validated.
        return validateAll(purchaseModuleRepository.findByPurchaseIdInAndExpiredDateTimeAfter(purchaseIds, LocalDateTime.now()));
    }
}
