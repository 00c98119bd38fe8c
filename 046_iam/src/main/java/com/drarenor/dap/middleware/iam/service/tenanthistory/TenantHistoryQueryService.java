/*
 * Declares a read-only lookup of one tenant's history records by tenant SID, implemented by
 * TenantHistoryQueryServiceImpl.
 */
package com.drarenor.dap.middleware.iam.service.tenanthistory;

import com.drarenor.dap.middleware.iam.entity.TenantHistory;

import java.util.List;

public interface TenantHistoryQueryService {

    /**
     * 取得某租户历史记录
     *
     * @param tenantSid 租户SID
     * @return 历史记录列表
     */
    List<TenantHistory> getTenantHistories(long tenantSid);
}
