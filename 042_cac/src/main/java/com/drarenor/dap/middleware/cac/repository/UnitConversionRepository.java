/*
 * UnitConversion persistence with one query matching both the String id and the goods code; the
 * parameter named productCode binds to the goods code by position.
 */
package com.drarenor.dap.middleware.cac.repository;

import com.drarenor.dap.middleware.cac.entity.UnitConversion;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface UnitConversionRepository extends BaseEntityRepository<UnitConversion,Long> {
    List<UnitConversion> findUnitConversionByIdAndGoodsCode(String id,String productCode);
}
