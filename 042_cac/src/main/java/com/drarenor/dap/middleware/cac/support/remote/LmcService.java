package com.drarenor.dap.middleware.cac.support.remote;

import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;

import java.util.List;

/**
 * Operation logs written to LMC.
 */
public interface LmcService {

    void saveCompareOpLog(SaveCompareOpLog log, String userToken, String tenantId);

    /**
     * Logs the users taken out of the purchase's count, with the remark.
     */
    void saveCleanUser(Purchase purchase, List<UserInCounting> users, String tenantId, String remark);

    /**
     * Logs the module authorization of the given purchases.
     */
    void saveBatchAuthMoudleLog(List<CloudPurchaseDTO> purchases);
}
