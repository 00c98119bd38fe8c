/*
 * Declares PurchaseCondition storage with hash support, fetching conditions by a list of action
 * sids and deleting a given list.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;

import java.util.List;

public interface PurchaseConditionCrudService extends HashManagerService<PurchaseCondition> {
    List<PurchaseCondition> findConditionByActionSidIn(List<Long> actionSids);

    void deleteAll(List<PurchaseCondition> recordConditions);
}
