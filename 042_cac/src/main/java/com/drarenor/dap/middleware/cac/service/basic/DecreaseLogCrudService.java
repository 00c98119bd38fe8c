package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.DecreaseLog;

/**
 * Decrease log rows carry a hash built from the fields the implementation picks.
 */
public interface DecreaseLogCrudService extends HashManagerService<DecreaseLog> {
    void syncDmcResourceGoodsUseRecord(String tenantId, String goodsCode);
}
