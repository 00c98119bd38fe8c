/*
 * PurchaseAction persistence, fetching in one query all actions whose purchase module sid is in a
 * given list of Long keys.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PurchaseActionRepository extends BaseEntityRepository<PurchaseAction,Long> {
    List<PurchaseAction> findByPurchaseModuleSidIn(List<Long> purchaseModuleSids);
}
