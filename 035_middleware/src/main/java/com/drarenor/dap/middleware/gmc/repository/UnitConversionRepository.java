/*
 * Spring Data JPA repository for unit conversions. The baseUomCode argument binds to the id
 * property, alongside goods code.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.UnitConversion;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface UnitConversionRepository extends BaseEntityRepository<UnitConversion,Long>{
    List<UnitConversion> findUnitConversionByIdAndGoodsCode(String baseUomCode,String goodsCode);

}
