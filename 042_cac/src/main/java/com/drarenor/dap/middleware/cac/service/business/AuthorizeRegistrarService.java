package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.ProductTypeVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;

import java.util.List;

/**
 * Writes, updates and deletes the purchase records of tenants.
 */
public interface AuthorizeRegistrarService {
    /**
     * 新增租户对应的授权信息
     *
     * @param cloudPurchase
     */
    Purchase insert(CloudPurchaseDTO cloudPurchase);

    /**
     * 更新租户对应的授权信息
     *
     * @param cloudPurchase
     */
    void update(CloudPurchaseDTO cloudPurchase);

    /**
     * 授权更新
     *
     * @param cloudPurchases 购买商品
     * @param countUser      清除用户相关信息
     */
    void batchUpdate(List<CloudPurchaseDTO> cloudPurchases, boolean countUser);

    /**
     * 过期时间更新
     *
     * @param updator ProductTypeVO
     */
    void updateExpiredDateTime(ProductTypeVO updator);

    /**
     * 子项过期时间更新
     *
     * @param updator ProductTypeVO
     */
    void updateGoodsAndModuleExpiredDateTime(ProductTypeVO updator);

    /**
     * 删除bundlecode
     *
     * @param customerId
     */
    void updateBundleNull(String customerId);

    /**
     * 初始化状态
     *
     * @param tenantId
     * @param appId
     * @param status
     */
    void updateInitializeState(String tenantId, String appId,Integer status);

    /**
     * 删除购买记录
     * @param tenantId
     */
    void deletePurchaseByTenantId(String tenantId);

    /**
     * 删除购买记录
     * @param customerId
     * @param goodsCode
     */
    void deleteByTenantIdAndGoodsSid(String customerId, String goodsCode);

    /**
     * 淘汰应用或模块时删除购买记录
     *
     * @param purchase 购买记录
     */
    void deletePurchase(Purchase purchase);

    /**
     * 应用或模块迁移后删除之前购买记录
     * @param purchases 購買記錄
     */
    void deletePurchase(List<Purchase> purchases);
}
