package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.repository.PurchaseConditionRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseConditionCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions of purchased actions, hash-checked on every read.
 */
@Service
public class PurchaseConditionCrudServiceImpl extends BaseHashManagerService<PurchaseCondition> implements PurchaseConditionCrudService {

    @Autowired
    private PurchaseConditionRepository purchaseConditionRepository;

    @Override
    protected PurchaseConditionRepository getRepository() {
        return purchaseConditionRepository;
    }

    /**
     * Signed with the parent action's sid, which ties the condition to one action.
     */
    @Override
    public Map<String, Object> getHashKey(PurchaseCondition entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseActionSid", entity.getPurchaseActionSid());
        map.put("id", entity.getId());
        map.put("name", entity.getName());
        map.put("effectiveDateTime", seconds(entity.getEffectiveDateTime()));
        map.put("expiredDateTime", seconds(entity.getExpiredDateTime()));
        return map;
    }

    @Override
    public List<PurchaseCondition> findConditionByActionSidIn(List<Long> actionSids) {
        // Each condition found is validated before it is returned.
        return validateAll(purchaseConditionRepository.findByPurchaseActionSidIn(actionSids));
    }

    /**
     * Deletes straight through the repository; the rows are not validated first.
     */
    @Override
    public void deleteAll(List<PurchaseCondition> recordConditions) {
        purchaseConditionRepository.deleteAll(recordConditions);
    }
}
