package com.drarenor.dap.middleware.cac.support.clean;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.entity.Purchase;

import java.util.List;

/**
 * Evicts the cached authorizations (cac:tenant:user:auth:*) and IAM permissions of changed purchases.
 */
public interface RefreshCacheService {

    /**
     * Evicts the cache for one changed purchase.
     */
    void update(CloudPurchaseDTO purchase);

    void update(Purchase purchase);

    /**
     * One eviction per purchase, so a failure for one purchase does not stop the others.
     */
    void batchUpdate(List<CloudPurchaseDTO> purchases);

    void deletePurchase(Purchase purchase);

    /**
     * One eviction per purchase, so a failure for one purchase does not stop the others.
     */
    void deletePurchases(List<Purchase> purchases);

    /**
     * The goods code and the platform ids it belongs to.
     */
    List<String> getSysIdAndPlatFormId(String tenantId, String goodsCode);
}
