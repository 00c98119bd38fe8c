package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.GoodsStrategyVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.QueryStrategyDTO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface SellingStrategyMapper {

    List<SellingStrategyVO> getSellingStrategyBySids(@Param("sellingStrategySids") List<Long> sellingStrategySids,
                                                     @Param("sellingStrategyCodes") List<String> sellingStrategyCodes);

    /**
     * isEnable is a primitive int, so a value for it is always passed.
     */
    List<SellingStrategyVO> getSellingStrategyByGoodsCodes(@Param("goodsCodes") List<String> goodsCodes, @Param("isEnable") int isEnable);

    List<GoodsStrategyVO> findSellingStrategy(@Param("dto") QueryStrategyDTO dto);

    List<SellingStrategyVO> findAuthorizationSellingStrategys(@Param("codes") List<String> codes);

    /**
     * Takes no parameters, so which rows change is fixed by the statement itself.
     */
    void updateSellingStrategyChargeType();
}
