/*
 * PurchaseModule persistence queried by one or many purchase ids, optionally keeping only modules
 * whose expiry is after a given time, with transactional deletes by purchase id.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

public interface PurchaseModuleRepository extends BaseEntityRepository<PurchaseModule,Long> {
    public List<PurchaseModule> findByPurchaseId(String purchaseId);

    public List<PurchaseModule> findByPurchaseIdIn(Collection<String> purchaseIds);

    /**
     * Keeps modules whose expired date time is strictly after the argument; passing the current
     * time, for example, yields only those not yet expired.
     */
    public List<PurchaseModule> findByPurchaseIdInAndExpiredDateTimeAfter(Collection<String> purchaseId, LocalDateTime localDateTime);

    @Transactional(rollbackOn = Exception.class)
    void deleteByPurchaseId(String purchaseId);

    /**
     * Returns the count of deleted modules; any Exception rolls the whole batch back.
     */
    @Transactional(rollbackOn = Exception.class)
    int deleteByPurchaseIdIn(Collection<String> purchaseIds);
}
