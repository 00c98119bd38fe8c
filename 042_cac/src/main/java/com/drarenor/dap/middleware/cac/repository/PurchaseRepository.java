/*
 * Purchase persistence, looking purchases up by String id, customer, product id or product code,
 * singly or in batches, and deleting several ids in one transaction.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

public interface PurchaseRepository extends BaseEntityRepository<Purchase,Long> {
    @Transactional(rollbackOn = Exception.class)
    void deleteByIdIn(Collection<String> id);

    public Purchase findByIdIs(String id);

    /**
     * Returns a single Purchase, so this lookup gives one row for a customer and product id
     * pairing.
     */
    public Purchase findByCustomerIdAndProductId(String customerId, String productId);

    /**
     * First-match variant: when a customer has several purchases with the same product code, only
     * one of them is returned.
     */
    public Purchase findFirstByCustomerIdAndProductCode(String customerId, String productCode);

    public List<Purchase> findByIdIn(Collection<String> purchaseIds);

    public List<Purchase> findByCustomerId(String customerId);

    public List<Purchase> findByProductCode(String productCode);

    public List<Purchase> findByProductCodeIn(List<String> productCodes);
}
