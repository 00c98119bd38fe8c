/*
 * Declares PurchaseModule storage with hash support, with lookups by one purchase id or a list,
 * and a variant that keeps only unexpired modules.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.PurchaseModule;

import java.util.List;

public interface PurchaseModuleCrudService extends HashManagerService<PurchaseModule> {

    List<PurchaseModule> findByPurchaseId(String purchaseId);

    List<PurchaseModule> findByPurchaseIds(List<String> purchaseIds);

    List<PurchaseModule> findUnExpiredByPurchaseIds(List<String> purchaseIds);
}
