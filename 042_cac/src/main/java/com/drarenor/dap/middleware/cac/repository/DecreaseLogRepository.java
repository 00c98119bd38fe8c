/*
 * DecreaseLog persistence, adding a query that needs both the unit conversion id and the product
 * code to match, returning a list because several rows may share them.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DecreaseLogRepository  extends BaseEntityRepository<DecreaseLog,Long> {
    List<DecreaseLog> findByUnitConversionIdAndProductCode(String unitConversionId,String productCode);
}
