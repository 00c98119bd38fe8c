package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import java.util.List;

public interface StrategyJsonVersionService {
    /**
     * Links each given strategy to the goods version row with that sid.
     */
    void batchUpdateBySellingStrategyAndGoodsVersionSid(List<SellingStrategyVO> sellingStrategyVOList, Long goodsVersionSid);
}
