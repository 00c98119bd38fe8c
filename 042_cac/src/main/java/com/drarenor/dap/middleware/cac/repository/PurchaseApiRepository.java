/*
 * PurchaseApi persistence keyed by Long, queried by purchase id alone, by purchase id with HTTP
 * method and path, or by sets of purchase and module ids.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

public interface PurchaseApiRepository extends BaseEntityRepository<PurchaseApi,Long> {
    /**
     * A row is returned only when its purchase id is in the first list and its module id is in the
     * second.
     */
    public List<PurchaseApi> findByPurchaseIdInAndModuleIdIn(List<String> purchaseIds,List<String> moduleIds);

    public List<PurchaseApi> findByPurchaseId(String purchaseId);

    public List<PurchaseApi> findByPurchaseIdAndMethodAndPath(String purchaseId, String method, String path);

    /**
     * Each delete here runs in a transaction that rolls back on any Exception, checked ones
     * included, so a failure leaves no partial deletion.
     */
    @Transactional(rollbackOn = Exception.class)
    public void deleteByPurchaseId(String purchaseId);

    @Transactional(rollbackOn = Exception.class)
    public void deleteByPurchaseIdIn(Collection<String> purchaseIds);
}
