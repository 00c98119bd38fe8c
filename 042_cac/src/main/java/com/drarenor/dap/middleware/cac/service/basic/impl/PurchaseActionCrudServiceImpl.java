package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.repository.PurchaseActionRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseActionCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Actions of purchased modules, hash-checked on every read.
 */
@Service
public class PurchaseActionCrudServiceImpl extends BaseHashManagerService<PurchaseAction> implements PurchaseActionCrudService {

    @Autowired
    private PurchaseActionRepository purchaseActionRepository;

    @Override
    protected PurchaseActionRepository getRepository() {
        return purchaseActionRepository;
    }

    /**
     * Signed with the parent module's sid, which ties the action to one purchased module.
     */
    @Override
    public Map<String, Object> getHashKey(PurchaseAction entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseModuleSid", entity.getPurchaseModuleSid());
        map.put("id", entity.getId());
        map.put("uri", entity.getUri());
        map.put("effectiveDateTime", seconds(entity.getEffectiveDateTime()));
        map.put("expiredDateTime", seconds(entity.getExpiredDateTime()));
        return map;
    }

    @Override
    public List<PurchaseAction> findActionByModuleSidIn(List<Long> sids) {
        // Every action found is validated against its hash before it is returned.
        return validateAll(purchaseActionRepository.findByPurchaseModuleSidIn(sids));
    }

    /**
     * Deletes straight through the repository; the rows are not validated first.
     */
    @Override
    public void deleteAll(List<PurchaseAction> purchaseActions) {
        purchaseActionRepository.deleteAll(purchaseActions);
    }
}
