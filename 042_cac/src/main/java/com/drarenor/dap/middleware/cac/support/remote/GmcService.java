package com.drarenor.dap.middleware.cac.support.remote;

import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO2;
import com.drarenor.dap.middleware.cac.domain.remote.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;

import java.util.List;
import java.util.Map;

/**
 * Client of GMC (dap.middleware.gmc.uri).
 */
public interface GmcService {

    List<String> getCurrentServicerGoods();

    /**
     * Filters the goods of the given codes by category; empty codes give an empty list.
     */
    List<GoodsVO> getGoodsByGoodsCategoryId(List<String> goodsCodes, String categoryId);

    /**
     * An empty code list answers an empty list without a request.
     */
    List<GoodsVO> getGoodsByGoodsCodes(List<String> goodsCodes);

    /**
     * Goods by code.
     */
    Map<String, GoodsVO> getGoodsByGoodsIds(List<String> goodsCodes);

    List<String> getGoodsCodeByPlatformCode(String platformCode);

    List<String> getGoodsCodeByProductCodes(List<String> productCodes);

    List<GoodsVO2> getGoodsSimpleInfoList(Map<String, Boolean> condition);

    /**
     * Codes are copied from goodsCode into code, so callers read code as they do for other goods.
     */
    List<GoodsVO> getPackDetail(String packCode);

    List<PaymentTypeVO> getPaymentType();

    List<MarketingConfigDetailVO> getPlatFormGoodsInfo(String tenantId, String goodsCode);

    GoodsStrategy getSellingStrategy(String goodsCode, String strategyId);
}
