package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.GoodsStrategyVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.QueryStrategyDTO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.github.pagehelper.PageSerializable;
import java.util.List;

/**
 * Selling strategies of goods: create, update, lookup and main push.
 */
public interface SellingStrategyService {
    long create(SellingStrategyVO sellingStrategyVO);

    /**
     * Creates the default strategy of a goods and returns its sid.
     */
    long createDefaultStrategy(String goodsCode,String goodsName);

    void updateCascade(String goodsCode, String moduleStr);

    void update(SellingStrategyVO sellingStrategyVO);

    /**
     * GoodsVersionServiceImpl passes true here when it relinks a version snapshot.
     */
    List<SellingStrategyVO> getSellingStrategyList(String goodsCode, boolean isIncludeDealerSales);

    List<SellingStrategyVO> getSellingStrategyList(List<String> goodsCodeList, boolean isIncludeDealerSales);

    SellingStrategyVO getSellingStrategyWithGoodsByCode(String goodsCode, String sellingStrategyCode);

    SellingStrategyVO getSellingStrategyWithGoodsById(String sellingStrategyId);

    void setMainPush(String goodsCode, String sellingStrategyCode, boolean mainPush);

    PageSerializable<GoodsStrategyVO> getSellingStrategy(QueryStrategyDTO dto);
}
