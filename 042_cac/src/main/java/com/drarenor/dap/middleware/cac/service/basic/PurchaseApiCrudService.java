/*
 * Declares PurchaseApi storage with hash support. It offers lookups by purchase id, by purchase
 * and module id lists, and by purchase with HTTP method and path, plus deletion by a sid list.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.PurchaseApi;

import java.util.List;

public interface PurchaseApiCrudService extends HashManagerService<PurchaseApi> {
    List<PurchaseApi> findByPurchaseIdsAndModuleIds(List<String> purchaseIds, List<String> moduleIds);

    List<PurchaseApi> findByPurchaseId(String purchaseId);

    void deleteByIds(List<Long> deleteSids);

    List<PurchaseApi> findByPurchaseIdAndMethodAndPath(String tenant, String method, String path);
}
