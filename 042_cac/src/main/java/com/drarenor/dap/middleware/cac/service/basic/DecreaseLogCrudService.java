package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.entity.DecreaseLog;

/**
 * Decrease log rows carry a hash built from the fields the implementation picks.
 */
public interface DecreaseLogCrudService extends HashManagerService<DecreaseLog> {
    /**
     * Records the DMC storage used between the two times ("yyyy-MM-dd HH:mm:ss").
     */
    void syncDmcResourceGoodsUseRecord(String startTime, String endTime);
}
