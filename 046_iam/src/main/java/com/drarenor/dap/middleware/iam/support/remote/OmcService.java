/*
 * Declares order-side remote calls. They add and query pre-orders by goods code, mark a tenant as
 * a test tenant and delete a tenant's orders. Others purchase apps from goods authorizations,
 * initialize apps in batch, copy sub-tenant pre-orders, query cloud devices, register devices and
 * list orders by tenant sid.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantsVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterInfoDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OmcPreOrderVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OrderListResult;

import java.util.List;

public interface OmcService {
    void addPreOrder(String tenantId, String goodCode, Tenant tenantProp);

    void OrderUpdateTestTenant(String tenantSid, boolean isTestTenant);

    /**
     * The tenant sid is a boxed Long here, but a String in OrderUpdateTestTenant and
     * getOrdersByTenantId.
     */
    void deleteOrdersByTenant(Long tenantSid);

    /**
     * Returns a boxed Boolean, while purchaseAppWithException takes the same inputs and returns a
     * primitive boolean.
     */
    Boolean purchaseApp(String tenantId, List<GoodsAuthDO> authorizationResultVOS);

    /**
     * 购买应用
     * @param tenantId
     * @param goodsAuthVoList
     */
    boolean purchaseAppWithException(String tenantId, List<GoodsAuthDO> goodsAuthVoList);

    void batchInitializeApps(CopyAppAuthVO copyAppAuthVO);

    List<OmcPreOrderVO> queryPreOrder(List<String> goodCodes);

    List<OrderCloudDeviceVO> queryCloudDevice(CloudDeviceConditionVO cloudDeviceCondition);

    void copySubTenantPreOrders(MultiTenantsVO multiTenantsVO);

    void registerDevice(List<PurchaseRegisterInfoDTO> purchaseRegisterInfoDTOS);

    OrderListResult getOrdersByTenantId(String tenantSid);
}
