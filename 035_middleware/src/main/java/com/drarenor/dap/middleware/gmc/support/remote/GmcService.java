package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.gmc.domain.goods.DeployGoodsInfo;
public interface GmcService {
    /**
     * Creates the goods or updates an existing one from deploy info.
     */
    void autoCreateOrUpdateGoods(DeployGoodsInfo deployGoodsInfo);
}
