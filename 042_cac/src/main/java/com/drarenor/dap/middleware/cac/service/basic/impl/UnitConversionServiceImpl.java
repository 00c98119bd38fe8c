package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.unitconversion.dto.MergeUnitConversionDTO;
import com.drarenor.dap.middleware.cac.domain.unitconversion.vo.UnitConversionVO;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.UnitConversion;
import com.drarenor.dap.middleware.cac.repository.DecreaseLogRepository;
import com.drarenor.dap.middleware.cac.repository.UnitConversionRepository;
import com.drarenor.dap.middleware.cac.service.basic.UnitConversionService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Units of resource goods and their points per unit.
 */
@Service
public class UnitConversionServiceImpl extends BaseEntityManagerService<UnitConversion> implements UnitConversionService {

    @Autowired
    private UnitConversionRepository unitConversionRepository;
    @Autowired
    private DecreaseLogRepository decreaseLogRepository;

    @Override
    protected UnitConversionRepository getRepository() {
        return unitConversionRepository;
    }

    @Override
    public Long compareAndSaveUnitConversion(MergeUnitConversionDTO dto) {
        // Only the first row matching id and goods code is used. If none matches, a blank entity
        // is filled from the dto and created.
        UnitConversion unit = unitConversionRepository.findUnitConversionByIdAndGoodsCode(dto.getId(), dto.getGoodsCode()).stream().findFirst().orElseGet(UnitConversion::new);
        BeanUtils.copyProperties(dto, unit);
        // A sid of 0 marks a row not stored yet: create returns its new key, while a stored row is
        // updated and keeps its sid.
        if (unit.getSid() == 0) {
            return create(unit);
        }
        update(unit);
        return unit.getSid();
    }

    @Override
    public void deleteUnitConversion(String unitConversionId, String goodsCode) {
        // Deletes every row matching the pair, not only the first one the lookup returns.
        unitConversionRepository.deleteAll(unitConversionRepository.findUnitConversionByIdAndGoodsCode(unitConversionId, goodsCode));
    }

    @Override
    public UnitConversionVO findUnitConversionByIdAndGoodsCode(String unitConversionId, String goodsCode) {
        // Null when no row matches. When several match, only the first is copied.
        return unitConversionRepository.findUnitConversionByIdAndGoodsCode(unitConversionId, goodsCode).stream().findFirst().map(u -> {
            UnitConversionVO vo = new UnitConversionVO();
            BeanUtils.copyProperties(u, vo);
            return vo;
        }).orElse(null);
    }

    @Override
    public List<DecreaseLog> findDecreaseLogByGoodsCodeAndUnitConversionId(String goodsCode, String unitConversionId) {
        // goodsCode is matched against the log's product code, and the arguments go to the
        // repository in the opposite order.
        return decreaseLogRepository.findByUnitConversionIdAndProductCode(unitConversionId, goodsCode);
    }
}
