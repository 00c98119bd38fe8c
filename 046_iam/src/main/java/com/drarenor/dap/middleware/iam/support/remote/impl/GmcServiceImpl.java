/*
 * Wraps the GMC goods service's HTTP API for the IAM module. Each method builds a URL from the
 * configured GMC base URI and a path template, sets a JSON content type and a user token header,
 * calls the endpoint and maps the response into domain objects. All calls except deleteGoods and
 * autoCreateGoods go through dapRetryRestTemplate, and several methods fall back to a
 * manager-tenant token from RemoteIamService when the current context has none. Failure handling
 * differs per method: most log and return an empty list, false or null, while the alias and
 * selling-strategy lookups throw BusinessException on any failure, the test-environment goods
 * lookup throws it for missing goods or strategy, and deleteGoods lets exceptions propagate.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authoritysummary.AuthoritySummaryVO;
import com.drarenor.dap.middleware.iam.domain.dealer.TenantCouponVO;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAliasVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsLanguage;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * @description A Service implement for GMC Service
 */
@Service
public class GmcServiceImpl implements GmcService {
    /**
     * Static and shared by all instances; converts the untyped data of a raw StdData response into
     * typed lists through a TypeReference.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();
    private Logger logger = LoggerFactory.getLogger(CacServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Selected by bean name, so it is a separate instance from restTemplate; every GMC call except
     * deleteGoods and autoCreateGoods uses it.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    /**
     * Only used to obtain a token for the manager tenant when UserUtils.getToken() is empty.
     */
    @Autowired
    private RemoteIamService remoteIamService;

    /**
     * Templates that begin with %s get the GMC base URI through String.format; those without it
     * are appended to the base URI by concatenation.
     */
    private static final String MULTI_LANGUAGE_GOODSCODES_RESOURCES = "%s/api/gmc/v2/multi/language/goodscodes/resources";
    private static final String GOODS_DEV_ISV_OPTION = "%s/api/gmc/v2/goods/dev/isv/option";

    /**
     * The second %s takes a path value, such as a selling strategy code or a goods id.
     */
    private static final String GOODS_SELLINGSTRATEGYS_CODE = "%s/api/cloudgoods/sellingstrategys/code/%s";
    private static final String GOODS_LANGUAGE = "%s/api/gmc/v2/goods/language";
    private static final String GOODS_CODE = "%s/api/cloudgoods/%s";
    private static final String GOODS_CODE_NONE = "/api/gmc/v2/goods/code/none";
    private static final String GOODS_LIST = "/api/gmc/v2/goods/list";
    private static final String GOODS_AUTO_CREATE = "/api/cloudgoods/autoCreate";
    public static final String GOODS_ALIAS_LIST = "/api/cloudgoods/alias";
    /**
     * Both the base URI and the goods code are filled by String.format, so the code lands in the
     * query string exactly as given.
     */
    public static final String AUTHORITY_SUMMARY_CHILDREN = "%s/api/gmc/v2/authority/summary/list/child?goodsCode=%s";
    private static final String GOODS_LIST_SIMPLE = "/api/gmc/v2/goods";
    private static final String GOODS_COUPON_LIST = "/api/gmc/v2/couponmanage/plan/coupon/tenant/search";
    //根据租户sid,从经销计划中删除使用租户
    private static final String GOODS_COUPON_DEL = "/api/gmc/v2/couponmanage/plan/coupon/suite/tenant/del";



    /**
     * 根据商品编码查询多语言服务
     *
     * @param goodsCodes 商品编码列表
     * @return 商品多语言信息列表
     */
    @Override
    public List<MultiLanguageQueryVO> getGoodsMultiLanguageVos(List<String> goodsCodes) {
        // The whole call sits inside the try, so any failure, including an HTTP error from the
        // exchange, is logged and becomes an empty list.
        try {
            // A missing base URI is logged and also yields an empty list instead of an exception.
            if (!StringUtils.isEmpty(envProperties.getGmcUri())) {
                String url = String.format(MULTI_LANGUAGE_GOODSCODES_RESOURCES, envProperties.getGmcUri());
                final HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
                HttpEntity<List<String>> request = new HttpEntity<>(goodsCodes, headers);
                ResponseEntity<StdData<List<MultiLanguageQueryVO>>> responseEntity =
                        dapRetryRestTemplate.exchange(url, HttpMethod.POST, request,
                                new ParameterizedTypeReference<StdData<List<MultiLanguageQueryVO>>>() {
                                });
                // A null body and a null data field both collapse to the immutable empty list.
                return Optional.ofNullable(responseEntity.getBody())
                                .map(StdData::getData)
                                .orElse(Collections.emptyList());
            } else {
                logger.error("gmc连接地址是空！");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * 调用GMC获取当前开发者拥有的相应商品
     *
     * @param devIds    开发者ids列表
     * @param servicerId 服务商Id
     * @return 商品列表
     */
    @Override
    public List<Goods> getDevIsvGoods(List<String> devIds, String servicerId) {
        try {
            if (StringUtils.isEmpty(envProperties.getGmcUri())) {
                logger.error("gmc连接地址是空！");
            } else {
                String url = String.format(GOODS_DEV_ISV_OPTION, envProperties.getGmcUri());
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

                // The request body is a JSON object with the keys devIds and servicerId.
                HashMap<String, Object> requestMap = new HashMap<>();
                requestMap.put("devIds", devIds);
                requestMap.put("servicerId", servicerId);
                HttpEntity<HashMap<String, Object>> request = new HttpEntity<>(requestMap, headers);
                // The response is read as a raw StdData, so its data arrives as generic maps and
                // lists; objectMapper then converts them into Goods.
                StdData result = dapRetryRestTemplate.postForObject(url, request, StdData.class);
                // A null response, absent data or any exception all end in an empty list.
                if (result != null && result.getData() != null) {
                    return objectMapper.convertValue(result.getData(), new TypeReference<List<Goods>>() {
                    });
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * 根据销售方案编码获取方案信息
     *
     * @param sellingStrategyCode 销售方案编码
     * @return 销售方案详细信息
     */
    @Override
    public SellingStrategyVO getGoodsSellingStrategy(String sellingStrategyCode) {
        try {
            String url = String.format(GOODS_SELLINGSTRATEGYS_CODE, envProperties.getGmcUri(), sellingStrategyCode);

            HttpHeaders headers = new HttpHeaders();
            // Uses the current user's token if present, otherwise a token issued for the manager
            // tenant.
            String token = StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);

            // Unlike most calls here, the body is read directly as SellingStrategyVO, with no
            // StdData wrapper.
            SellingStrategyVO result = dapRetryRestTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers),
                    SellingStrategyVO.class).getBody();
            // A null body is logged as a nonexistent strategy and the method then returns null.
            if (result != null) {
                return result;
            }
            logger.error(String.format("销售方案%s不存在", sellingStrategyCode));
        } catch (Exception ex) {
            // Any exception, including a failed token lookup, is replaced by a BusinessException
            // carrying the strategy code; the caught exception is not passed on.
            throw new BusinessException(I18nError.GET_SELLING_STRATEGY_FAILED, sellingStrategyCode);
        }
        return null;
    }

    /**
     * 从gmc获取商品别名对象
     *
     * @param paramsMap 查询参数Map
     * @return 商品别名列表
     */
    @Override
    public List<GoodsAliasVO> findGoodsAliasList(Map<String, Object> paramsMap) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        final HttpEntity<Map<String, Object>> request = new HttpEntity<>(paramsMap, headers);

        // Built by concatenating the base URI and the path.
        final String url = envProperties.getGmcUri() + GOODS_ALIAS_LIST;
        try {
            ResponseEntity<StdData<List<GoodsAliasVO>>> response =
                    dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<List<GoodsAliasVO>>>() {
                    });
            return Optional.ofNullable(response.getBody())
                    .map(StdData::getData)
                    .orElse(Collections.emptyList());
        } catch (Exception e) {
            // Failures reach the caller as a BusinessException whose argument is the query map,
            // rather than as an empty list.
            throw new BusinessException(I18nError.QUERY_GOODS_ALIAS_FAILED, paramsMap);
        }
    }

    /**
     * 根据商品的id删除商品
     *
     */
    @Override
    public void deleteGoods(String appId) {
        // With an empty base URI nothing is sent, and the caller receives no signal beyond the log
        // entry.
        if (!StringUtils.isEmpty(envProperties.getGmcUri())) {
            String url = String.format(GOODS_CODE, envProperties.getGmcUri(), appId);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            // Uses the plain restTemplate outside any try, so HTTP and connection errors propagate
            // to the caller; the response body is discarded.
            this.restTemplate.exchange(url, HttpMethod.DELETE, new HttpEntity<String>(headers), String.class);
        } else {
            logger.error("gmc连接地址为空");
        }
    }

    /**
     * 获取对应的商品多语言
     *
     * @param goodsCodes 商品编码列表
     * @return 商品多语言列表
     */
    @Override
    public List<GoodsLanguage> getGoodsLanguage(List<String> goodsCodes) {
        // A null or empty code list returns at once without a remote call.
        if (CollectionUtils.isEmpty(goodsCodes)) {
            return Collections.emptyList();
        }
        // Built before the try so that the catch block can include it in the error log.
        String url = String.format(GOODS_LANGUAGE, envProperties.getGmcUri());

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<List<String>> request = new HttpEntity<>(goodsCodes, headers);
            StdData result = dapRetryRestTemplate.postForObject(url, request, StdData.class);
            if (result != null && result.getData() != null) {
                return objectMapper.convertValue(result.getData(), new TypeReference<List<GoodsLanguage>>() {
                });
            }
        } catch (Exception e) {
            ExceptionUtils.logError("获取商品多语言信息", url, goodsCodes, e);
        }
        // Failures and absent data return a new mutable list, while empty input returns the
        // immutable empty list.
        return new ArrayList<>();
    }

    /**
     * 获取GMC测试环境上的商品信息
     *
     * @param goodsId 产品id
     * @return 商品详情对象
     */
    @Override
    public Goods getGoodsInfoForTestEnv(String goodsId) {
        // Delegates with the configured base URI.
        return getGoodsInfoForTestEnv(goodsId, envProperties.getGmcUri());
    }

    /**
     * 获取gmc测试环境上的商品信息
     *
     * @param goodsId 产品id
     * @return 商品详情对象
     */
    @Override
    public Goods getGoodsInfoForTestEnv(String goodsId, String gmcUri) {
        // Only null falls back to the configured URI; an empty string is kept and handled by the
        // check below, which logs and returns null.
        gmcUri = Optional.ofNullable(gmcUri).orElse(envProperties.getGmcUri());
        try {
            if (!StringUtils.isEmpty(gmcUri)) {
                String url = String.format(GOODS_CODE, gmcUri, goodsId);
                // This request is sent without any token header.
                Goods goods = dapRetryRestTemplate.getForObject(url, Goods.class);
                // A missing goods or a goods with no first selling strategy is thrown to the caller.
                if (null != goods) {
                    if (null == goods.getFirstSellingStrategy()) {
                        throw new BusinessException(I18nError.SELLING_STRATEGY_IS_NULL, goodsId);
                    }
                } else {
                    throw new BusinessException(I18nError.NO_GOODS_INFO, goodsId);
                }
                return goods;

            } else {
                logger.error("gmc测试环境地址为空!");
            }
        } catch (BusinessException ex) {
            // Caught first so that the missing-goods and missing-strategy errors reach the caller,
            // while every other failure is logged and gives null.
            throw ex;
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
        return null;
    }

    /**
     * 获取无效的商品编码
     *
     * @param goodsCodes 商品编码列表
     * @return 无效的商品编码列表
     */
    @Override
    public List<String> getGoodsCodeNone(List<String> goodsCodes) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            // The code list is sent as a bare JSON array body.
            HttpEntity requestBody = new HttpEntity<>(goodsCodes, headers);
            String url = envProperties.getGmcUri() + GOODS_CODE_NONE;
            // The body is deserialized as a raw List and returned without checking its element
            // types.
            return dapRetryRestTemplate.postForObject(url, requestBody, List.class);
        } catch (Exception e) {
            logger.error("获取商品code失败:{}", e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * 获取商品的详细信息
     *
     * @param goodsCodes 商品编码列表
     * @return 商品详细信息列表
     */
    @Override
    public List<GoodsVO> getGoodsCodeDetail(List<String> goodsCodes) {
        if (CollectionUtils.isEmpty(goodsCodes)) {
            return new ArrayList<>();
        }
        // Kept outside the try so that it also appears in the failure log.
        String url = envProperties.getGmcUri() + GOODS_LIST;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String token = StringUtils.isEmpty(UserUtils.getToken())
                    ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);
            Map<String, Object> params = new HashMap<>();
            // Codes are wrapped under a codes key, unlike getGoodsLanguage, which sends them as a
            // bare array.
            params.put("codes", goodsCodes);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);
            StdData result = dapRetryRestTemplate.postForObject(url, request, StdData.class);
            if (result != null && result.getData() != null) {
                return objectMapper.convertValue(result.getData(), new TypeReference<List<GoodsVO>>() {
                });
            }
        } catch (Exception e) {
            ExceptionUtils.logError("获取商品详细信息", url, goodsCodes, e);
        }
        return new ArrayList<>();
    }

    /**
     * GMC自动生成商品
     */
    @Override
    public Boolean autoCreateGoods(String devSysId, String cloud, Boolean other, String deployGmcUrl, String appCloudUrl,
                                   String pmEmails, String sourceIamUri, String tenantId, String sourceCloud, String sourceArea) {
        // This call uses the plain restTemplate rather than dapRetryRestTemplate.
        final String url = envProperties.getGmcUri() + GOODS_AUTO_CREATE;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            Map<String, Object> params = new HashMap<>();
            // devSysId is sent under the key sysId; every other parameter uses its own name as the
            // key.
            params.put("sysId", devSysId);
            params.put("cloud", cloud);
            params.put("other", other);
            params.put("deployGmcUrl", deployGmcUrl);
            params.put("sourceIamUri", sourceIamUri);
            params.put("appCloudUrl", appCloudUrl);
            params.put("pmEmails", pmEmails);
            params.put("tenantId", tenantId);
            params.put("sourceCloud", sourceCloud);
            params.put("sourceArea", sourceArea);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);

            StdData result = restTemplate.postForObject(url, request, StdData.class);
            // Only a StdData code of 200 counts as success; any other code, a null response or an
            // exception returns false.
            if (result != null && result.getCode() == 200) {
                return true;
            }
        } catch (Exception e) {
            ExceptionUtils.logError("自动生成商品", url, devSysId, e);
        }

        return false;
    }

    /**
     * 查询汇整单所选商品对应的下级汇整单数据列表
     *
     * @param goodsCode 查询参数-商品编码
     * @return 权限管理汇总列表
     */
    @Override
    public List<AuthoritySummaryVO> getAuthoritySummaryChildren(String goodsCode) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        // A GET with headers only; the goods code travels in the query string.
        final HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

        // For base B and code G1 this gives
        // B/api/gmc/v2/authority/summary/list/child?goodsCode=G1.
        final String url = String.format(AUTHORITY_SUMMARY_CHILDREN, envProperties.getGmcUri(), goodsCode);
        try {
            ResponseEntity<StdData<List<AuthoritySummaryVO>>> response =
                    dapRetryRestTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<StdData<List<AuthoritySummaryVO>>>() {
                    });
            return Optional.ofNullable(response.getBody())
                    .map(StdData::getData)
                    .orElse(Collections.emptyList());
        } catch (Exception e) {
            ExceptionUtils.logError("获取汇整清单信息失败", url, goodsCode, e);
            return Collections.emptyList();
        }
    }

    /**
     * 获取商品的详细信息
     *
     * @param goodsPurposeNotEq 需排除的商品用途
     * @return 商品详细信息列表
     */
    @Override
    public List<GoodsVO> getGoodsList(String goodsPurposeNotEq) {
        // For base B and value X the URL is B/api/gmc/v2/goods?goodsPurposeNotEq=X; a null value
        // is formatted as the text null.
        String url = String.format("%s%s?goodsPurposeNotEq=%s", envProperties.getGmcUri(),
                GOODS_LIST_SIMPLE, goodsPurposeNotEq);
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String token = StringUtils.isEmpty(UserUtils.getToken())
                    ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);
            // This endpoint's body is read as a bare list of GoodsVO, with no StdData wrapper.
            ResponseEntity<List<GoodsVO>> result = dapRetryRestTemplate.exchange(url, HttpMethod.GET, request,
                    new ParameterizedTypeReference<List<GoodsVO>>() {
                    });
            if (result != null && result.getBody() != null) {
                return result.getBody();
            }
        } catch (Exception e) {
            ExceptionUtils.logError("获取商品详细信息", url, goodsPurposeNotEq, e);
        }
        return new ArrayList<>();
    }

    /**
     * 通过租户sid集合获取经销计划中的信息
     *
     * @param tenantSidList 租户sid列表
     * @return 租户经销计划信息列表
     */
    @Override
    public List<TenantCouponVO> getCouponInfoByTenantSidIn(List<Long> tenantSidList) {
        // The sids are joined with commas into a single query parameter, so the list 1, 2, 3
        // becomes tenantSidIn=1,2,3.
        String url = String.format("%s%s?tenantSidIn=%s", envProperties.getGmcUri(), GOODS_COUPON_LIST, Strings.join(tenantSidList, ','));
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String token = StringUtils.isEmpty(UserUtils.getToken())
                    ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);
            ResponseEntity<StdData<List<TenantCouponVO>>> result = dapRetryRestTemplate.exchange(url, HttpMethod.GET, request,
                    new ParameterizedTypeReference<StdData<List<TenantCouponVO>>>() {
                    });
            if (result != null && result.getBody() != null) {
                // The data field is returned as is, so a body without data yields null rather than
                // an empty list.
                return result.getBody().getData();
            }
        } catch (Exception e) {
            // The sid list is serialized to JSON for the log entry.
            ExceptionUtils.logError("获取经销计划", url, JsonUtils.objToJson(tenantSidList), e);
        }
        return new ArrayList<>();
    }

    /**
     * 根据租户sid,从经销计划中删除使用租户
     *
     * @param tenantSid 租户sid
     */
    @Override
    public void deleteCouponByTenantSid(long tenantSid) {
        String url = envProperties.getGmcUri() + GOODS_COUPON_DEL;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String token = StringUtils.isEmpty(UserUtils.getToken())
                    ? remoteIamService.getUserToken(envProperties.getManagerTenant()) : UserUtils.getToken();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, token);
            Map<String, Object> paramsMap = new HashMap<>();
            // The body is a JSON object holding a single tenantSid key.
            paramsMap.put("tenantSid", tenantSid);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(paramsMap, headers);
            // The response is ignored; only exceptions are noticed, and the catch below logs and
            // swallows them.
            dapRetryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<?>>() {
            });
        } catch (Exception e) {
            ExceptionUtils.logError("根据租户sid从经销计划中删除使用租户", url, tenantSid, e);
        }
    }
}
