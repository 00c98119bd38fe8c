/*
 * Declares GoodsResource storage with queries that go from a resource code to goods quotas. The
 * single-result lookup by code, resource category and tenant returns a Purchase rather than a
 * GoodsResource.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.GoodsResource;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface GoodsResourceCrudService extends EntityManagerService<GoodsResource> {

    /**
     * Takes one tenant id and a list of resource code strings in a single call.
     */
    void save(String tenantId, List<String> resourceCodes);

    // 根据资源查询商品租户配额
    Purchase findByCodeAndResourceCategory(String code, String resourceCategory, String tenantId);

    // 根据资源查询所有商品配额
    List<GoodsResource> findByResourceCode(String resourceCode);

    // 根据资源和商品查询
    List<GoodsResource> findByResourceCodeAndCode(String resourceCode, String tenantId);
}
