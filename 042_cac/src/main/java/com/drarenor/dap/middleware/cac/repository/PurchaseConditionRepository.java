/*
 * PurchaseCondition persistence, loading in one query every condition whose purchase action sid
 * appears in the given list of Long keys.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PurchaseConditionRepository extends BaseEntityRepository<PurchaseCondition,Long> {
    List<PurchaseCondition> findByPurchaseActionSidIn(List<Long> purchaseActionSids);
}
