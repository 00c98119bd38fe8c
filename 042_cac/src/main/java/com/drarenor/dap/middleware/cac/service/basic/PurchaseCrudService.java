/*
 * Declares Purchase storage with hash support: deletion of one or many purchases, and lookups by
 * purchase id, tenant id, goods code or goods sid and their pairings. A single Purchase comes back
 * for a purchase id or for a tenant paired with one goods code or sid; the other lookups return
 * lists.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.Purchase;

import java.util.List;

public interface PurchaseCrudService extends HashManagerService<Purchase> {

    void deletePurchase(Purchase purchaseDb);

    void deletePurchase(List<Purchase> purchaseDb);

    Purchase findByPurchaseId(String purchaseId);

    Purchase findByTenantIdAndGoodsCode(String tenantId, String goodsCode);

    Purchase findByTenantIdAndGoodsSid(String tenantId, String goodsSid);

    List<Purchase> findByPurchaseIds(List<String> purchaseIds);

    /**
     * 查询客户购买商品
     * @param tenantId 客户ID
     */
    List<Purchase> findByTenantId(String tenantId);

    /**
     * 根据goodsCode查询是否有购买关联过
     * @param goodsCode
     */
    List<Purchase> findByGoodsCode(String goodsCode);

    /**
     * 根据goodsCode查询是否有购买关联过
     * @param goodsCodes
     */
    List<Purchase> findByGoodsCodeIn(List<String> goodsCodes);

    List<Purchase> findByTenantIdAndUserId(String userIdAndSource, String goodsCode);

    /**
     * This method is overloaded: it takes one tenant id or a list of them, each matched against a
     * list of goods codes.
     */
    List<Purchase> findByTenantAndGoodsCodes(String tenantId, List<String> goodsCodes);

    List<Purchase> findByTenantAndGoodsCodes(List<String> tenant, List<String> goodsCodes);
}
