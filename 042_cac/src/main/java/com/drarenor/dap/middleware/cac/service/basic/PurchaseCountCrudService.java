/*
 * Declares PurchaseCount storage with hash support, keyed by purchase id strings. The two
 * int-returning methods each take a decrease or increase count for one purchase id.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.PurchaseCount;

import java.util.List;

public interface PurchaseCountCrudService extends HashManagerService<PurchaseCount> {

    void updateCustomUnit(List<String> purchaseIds, String customUnit);

    int updateRemainUsageBound(int decreaseCount, String purchaseId);

    int restoreRemainUsageBound(int increaseCount, String purchaseId);

    void updateByPurchaseId(PurchaseCount purchaseCount);

    PurchaseCount findByPurchaseId(String purchaseId);

    List<PurchaseCount> findByPurchaseIds(List<String> purchaseIds);
}
