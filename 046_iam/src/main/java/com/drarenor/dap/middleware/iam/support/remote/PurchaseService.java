/*
 * Declares purchase authorization contracts. They are keyed either by app id with one goods
 * record, or by tenant with one or many auth records plus module codes.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;

import java.util.List;

/**
 * 授权试用、延期授权
 */
public interface PurchaseService {

    /**
     * This is the only overload keyed by app id instead of by tenant.
     */
    void purchaseAuth(String appId, GoodsAuthDO goodsAuth);

    /**
     * 试用授权统一接口
     * @param tenant
     */
    void purchaseAuth(Tenant tenant, AuthDataDO tokenData, List<String> moduleCodes);

    /**
     * 试用授权批量统一接口
     * @param tenant
     */
    void batchPurchaseAuth(Tenant tenant, List<AuthDataDO> tokenData, List<String> moduleCodes);

}
