/*
 * DecreasePurchaseCountLog persistence keyed by Long, relying wholly on the inherited base
 * repository operations with no queries of its own.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DecreasePurchaseCountLogRepository extends BaseEntityRepository<DecreasePurchaseCountLog,Long> {
}
