package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountRepository;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchase counts. Seats used (user_count_bound) and alerts sent are kept by SQL and stay out of
 * the hash; bought and remaining counts are in it.
 */
@Service
public class PurchaseCountCrudServiceImpl extends BaseHashManagerService<PurchaseCount> implements PurchaseCountCrudService {

    @Autowired
    private PurchaseCountRepository purchaseCountRepository;

    @Override
    protected PurchaseCountRepository getRepository() {
        return purchaseCountRepository;
    }

    /**
     * customUnit is not among these fields. updateCustomUnit can therefore change it without
     * touching any signed value.
     */
    @Override
    public Map<String, Object> getHashKey(PurchaseCount entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("purchaseId", entity.getPurchaseId());
        map.put("paymentType", entity.getPaymentType());
        map.put("type", entity.getType());
        map.put("totalCountBound", entity.getTotalCountBound());
        map.put("totalUsageBound", entity.getTotalUsageBound());
        map.put("remainUsageBound", entity.getRemainUsageBound());
        map.put("monthlyUsageBound", entity.getMonthlyUsageBound());
        return map;
    }

    @Override
    public void updateCustomUnit(List<String> purchaseIds, String customUnit) {
        List<PurchaseCount> counts = findByPurchaseIds(purchaseIds);
        counts.forEach(c -> c.setCustomUnit(customUnit));
        saveAll(counts);
    }

    @Override
    public int updateRemainUsageBound(int decreaseCount, String purchaseId) {
        // The amount is passed negated: decreasing 30 from a remain of 100 leaves 70.
        return changeRemainUsageBound(-decreaseCount, purchaseId);
    }

    @Override
    public int restoreRemainUsageBound(int increaseCount, String purchaseId) {
        // Restoring 30 onto 70 gives 100 again.
        return changeRemainUsageBound(increaseCount, purchaseId);
    }

    /**
     * Reads the count, adds the change and writes through update(). Returns 0 when the purchase
     * has no count row and 1 otherwise. Nothing bounds the sum, so a decrease larger than what
     * remains leaves the value below zero.
     */
    private int changeRemainUsageBound(int change, String purchaseId) {
        PurchaseCount count = findByPurchaseId(purchaseId);
        if (count == null) {
            return 0;
        }
        count.setRemainUsageBound(count.getRemainUsageBound() + change);
        update(count);
        return 1;
    }

    @Override
    public void updateByPurchaseId(PurchaseCount purchaseCount) {
        update(purchaseCount);
    }

    @Override
    public PurchaseCount findByPurchaseId(String purchaseId) {
        PurchaseCount count = purchaseCountRepository.findByPurchaseId(purchaseId);
        validate(count);
        return count;
    }

    @Override
    public List<PurchaseCount> findByPurchaseIds(List<String> purchaseIds) {
        return validateAll(purchaseCountRepository.findByPurchaseIdIn(purchaseIds));
    }
}
