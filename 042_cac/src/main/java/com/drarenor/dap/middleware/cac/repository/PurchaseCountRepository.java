/*
 * PurchaseCount persistence with a single-result lookup by purchase id, a batch fetch over many
 * purchase ids, and transactional deletes by one or many purchase ids.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

public interface PurchaseCountRepository  extends BaseEntityRepository<PurchaseCount,Long> {
    PurchaseCount findByPurchaseId(String purchaseId);

    List<PurchaseCount> findByPurchaseIdIn(Collection<String> purchaseIds);

    @Transactional(rollbackOn = Exception.class)
    void deleteByPurchaseId(String purchaseId);

    /**
     * Returns how many rows were removed; the transaction rolls back on any Exception, checked
     * ones included.
     */
    @Transactional(rollbackOn = Exception.class)
    int deleteByPurchaseIdIn(Collection<String> purchaseIds);
}
