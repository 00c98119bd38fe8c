/*
 * Declares UnitConversion storage on the generic entity service, where each conversion is
 * addressed by a conversion id string together with a goods code. The save method takes a merge
 * DTO and returns a Long, and the DecreaseLog lookup uses the same id and goods code pair.
 */
package com.drarenor.dap.middleware.cac.service.basic;

import com.drarenor.dap.middleware.cac.domain.unitconversion.dto.MergeUnitConversionDTO;
import com.drarenor.dap.middleware.cac.domain.unitconversion.vo.UnitConversionVO;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.UnitConversion;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface UnitConversionService extends EntityManagerService<UnitConversion> {

    // 保存或更新
    Long compareAndSaveUnitConversion(MergeUnitConversionDTO unitConversionDTO);

    void deleteUnitConversion(String unitConversionId, String goodsCode);

    UnitConversionVO findUnitConversionByIdAndGoodsCode(String unitConversionId, String goodsCode);

    List<DecreaseLog> findDecreaseLogByGoodsCodeAndUnitConversionId(String goodsCode, String unitConversionId);
}
