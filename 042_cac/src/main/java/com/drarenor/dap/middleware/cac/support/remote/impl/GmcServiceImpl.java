package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO2;
import com.drarenor.dap.middleware.cac.domain.remote.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

/**
 * Calls of GMC's goods, strategy, pack and payment type routes.
 */
@Service
public class GmcServiceImpl extends RemoteCaller implements GmcService {

    @Autowired
    private EnvProperties envProperties;

    private String url(String path) {
        return envProperties.getGmcUri() + path;
    }

    private static String encode(String value) {
        // String.valueOf turns null into the text "null" rather than failing.
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /**
     * All the codes of the caller's servicer goods: GMC's route pages by the body's pageNum and pageSize (page 1 of
     * Integer.MAX_VALUE: every row).
     */
    @Override
    public List<String> getCurrentServicerGoods() {
        // Page 1 with a page size of Integer.MAX_VALUE returns every row in one answer. The route
        // answers a bare list, hence call rather than callData.
        return call(POST, url("/api/gmc/v2/goods/current/servicer/codes"), Map.of("pageNum", 1, "pageSize", Integer.MAX_VALUE),
                new ParameterizedTypeReference<List<String>>() {
                }, Collections.emptyList());
    }

    @Override
    public List<GoodsVO> getGoodsByGoodsCategoryId(List<String> goodsCodes, String categoryId) {
        // Filtered locally. Objects.equals lets a null categoryId match goods that have no
        // category.
        return getGoodsByGoodsCodes(goodsCodes).stream().filter(g -> Objects.equals(categoryId, g.getCatoryId())).collect(Collectors.toList());
    }

    @Override
    public List<GoodsVO> getGoodsByGoodsCodes(List<String> goodsCodes) {
        // An empty list skips the request.
        if (goodsCodes.isEmpty()) {
            return Collections.emptyList();
        }
        return callData(POST, url("/api/gmc/v2/goods/list"), Collections.singletonMap("codes", goodsCodes),
                new ParameterizedTypeReference<StdData<List<GoodsVO>>>() {
                }, Collections.emptyList());
    }

    @Override
    public Map<String, GoodsVO> getGoodsByGoodsIds(List<String> goodsCodes) {
        // A code returned twice keeps its first goods.
        return getGoodsByGoodsCodes(goodsCodes).stream().collect(Collectors.toMap(GoodsVO::getCode, Function.identity(), (a, b) -> a));
    }

    @Override
    public List<String> getGoodsCodeByPlatformCode(String platformCode) {
        return callData(POST, url("/api/gmc/v2/goods/code/platform"), Collections.singletonMap("platformCode", platformCode),
                new ParameterizedTypeReference<StdData<List<String>>>() {
                }, Collections.emptyList());
    }

    @Override
    public List<String> getGoodsCodeByProductCodes(List<String> productCodes) {
        return call(POST, url("/api/gmc/v2/goods/code"), productCodes, new ParameterizedTypeReference<List<String>>() {
        }, Collections.emptyList());
    }

    @Override
    public List<GoodsVO2> getGoodsSimpleInfoList(Map<String, Boolean> condition) {
        // Keys and Boolean values are joined unencoded; an empty condition leaves a bare "?".
        String query = condition.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        return callData(GET, url("/api/cloudgoods/simple/all?" + query), null, new ParameterizedTypeReference<StdData<List<GoodsVO2>>>() {
        }, Collections.emptyList());
    }

    @Override
    public List<GoodsVO> getPackDetail(String packCode) {
        // The filter travels as URL-encoded JSON, for example {"packCode":"P1"}.
        String params = URLEncoder.encode(JsonUtils.objToJson(Collections.singletonMap("packCode", packCode)), StandardCharsets.UTF_8);
        PageSerializable<GoodsVO> page = callData(GET, url("/api/gmc/v2/pack/goods?pageSize=0&params=" + params), null,
                new ParameterizedTypeReference<StdData<PageSerializable<GoodsVO>>>() {
                }, new PageSerializable<>());
        // A page without a list becomes an empty list.
        List<GoodsVO> goods = page.getList() == null ? Collections.<GoodsVO>emptyList() : page.getList();
        // A pack row names its goods by goodsCode; CAC reads the code.
        goods.forEach(g -> g.setCode(g.getGoodsCode()));
        return goods;
    }

    @Override
    public List<PaymentTypeVO> getPaymentType() {
        return call(GET, url("/api/cloudgoods/paymenttype/all"), null, new ParameterizedTypeReference<List<PaymentTypeVO>>() {
        }, Collections.emptyList());
    }

    /**
     * The goods sold on the platform goods.
     */
    @Override
    public List<MarketingConfigDetailVO> getPlatFormGoodsInfo(String tenantId, String goodsCode) {
        // Here goodsCode is the platform code: one detail per goods code attached to it.
        return getGoodsCodeByPlatformCode(goodsCode).stream().map(code -> {
            MarketingConfigDetailVO detail = new MarketingConfigDetailVO();
            detail.setGoodsCode(goodsCode);
            detail.setAttachedGoodsCode(code);
            return detail;
        }).collect(Collectors.toList());
    }

    @Override
    public GoodsStrategy getSellingStrategy(String goodsCode, String strategyId) {
        // Both path segments are encoded; a null id is sent as "null".
        return call(GET, url(String.format("/api/cloudgoods/%s/sellingstrategys/%s", encode(goodsCode), encode(strategyId))), null,
                new ParameterizedTypeReference<GoodsStrategy>() {
                }, null);
    }
}
