package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.UsageCountResultVO;

/**
 * Usage quota of a tenant's goods: read, spend and give back; the argument map of a result
 * carries productName and purchaseId.
 */
public interface UseCountService {

    UsageCountResultVO getAuthorizationCountingResult(String tenantId, String goodsCode, String moduleId);

    /**
     * count is the amount to spend; addAuthorizationCounting gives the same amount back through
     * the same path.
     */
    UsageCountResultVO decreaseAuthorizationCounting(String tenantId, String goodsCode, Integer count);

    UsageCountResultVO addAuthorizationCounting(String tenantId, String goodsCode, Integer count);

    void updateCustomUnit(String goodsCode, String customUnit);
}
