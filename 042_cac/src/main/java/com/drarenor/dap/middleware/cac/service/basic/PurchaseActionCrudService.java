/*
 * Declares PurchaseAction storage with hash support, a lookup by a list of module sids and a bulk
 * delete.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;

import java.util.List;

public interface PurchaseActionCrudService extends HashManagerService<PurchaseAction> {
    List<PurchaseAction> findActionByModuleSidIn(List<Long> sids);

    void deleteAll(List<PurchaseAction> purchaseActions);
}
