/*
 * PurchaseCountLog persistence whose one query filters by category and sorts by purchase id, then
 * by expiry time, both ascending.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PurchaseCountLogRepository extends BaseEntityRepository<com.drarenor.dap.middleware.cac.entity.PurchaseCountLog,Long> {
    List<PurchaseCountLog> findByCategoryOrderByPurchaseIdAscExpiredDateTimeAsc(Integer category);
}
