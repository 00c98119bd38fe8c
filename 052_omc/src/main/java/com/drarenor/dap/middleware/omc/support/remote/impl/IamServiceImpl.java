/*
 * Wraps HTTP calls to a remote identity and tenant service with Spring RestTemplate, building each
 * URL from base URIs in EnvProperties and sending a user token header on most requests. Reads such
 * as tenant lookups, test-tenant lists, secret keys and ISV data go out as JSON GET or POST calls.
 * The replies come back as typed objects, raw maps or StdData envelopes. The three order-related
 * purchaseApp overloads funnel into the goodsCode overload, which grants one product; the list
 * overload grants several in one call. Nearly every method catches all exceptions, logs them and
 * returns null, an empty collection or a default object. getTenantContactInfoVO instead rethrows
 * as BusinessException.
 */
package com.drarenor.dap.middleware.omc.support.remote.impl;

import cn.hutool.core.text.CharSequenceUtil;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.PreOrderTenantAppVO;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.remote.IamApp;
import com.drarenor.dap.middleware.omc.domain.remote.IsvInfo;
import com.drarenor.dap.middleware.omc.domain.remote.TenantContactInfoVO;
import com.drarenor.dap.middleware.omc.domain.remote.UserContactsVO;
import com.drarenor.dap.middleware.omc.domain.request.IntellyRelationResultVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.util.HttpUtil;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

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
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class IamServiceImpl implements IamService {
    private final static Logger logger = LoggerFactory.getLogger(IamServiceImpl.class);
    /**
     * Shared Jackson mapper from JsonUtils, used only by getTenantSimples to parse the raw string
     * reply into a typed list.
     */
    private final static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    //向应用服务添加权限
    private static final String PURCHASE_APP = "/api/iam/v2/tenant/application/purchase";
    //添加多个产品的权限
    private static final String PURCHASE_APP_LIST = "/api/iam/v2/tenant/application/purchase/list";
    //获取租户信息
    private static final String TENANT_SIMPLE = "/api/iam/v2/tenant/simple";
    //获取多个租户信息
    private static final String TENANT_SIMPLES = "/api/iam/v2/tenant/simples";
    //根据租户TenantID查询联系人信息
    private static final String TENANT_CONTACT_INFO = "/api/iam/v2/tenant/contactinfo/";

    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private RestTemplate restTemplate;
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;
    @Autowired
    private DapHttpService dapHttpService;

    @Override
    public AuthoredUser getUserInfo(String userToken) {
        // Pure delegation; token validation and user lookup happen entirely inside DapHttpService.
        return dapHttpService.getUserInfo(userToken);
    }

    /**
     * 根据租户ID查询租户
     *
     * @return
     */
    @Override
    public TenantVO getTenantSimple(String tenantId, long userSid) {
        // Posts the tenant id and user sid and maps the reply straight to TenantVO. Any failure
        // yields null, so callers must null-check the result.
        try {
            //封装请求头数据
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // Takes the token only from UserUtils.getToken(), with no tenant-based fallback,
            // unlike getTenantSimples and getTenantContactInfoVO.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            //封装请求体数据
            Map<String, Object> requestContent = new HashMap<>(1);
            requestContent.put("id", tenantId);
            requestContent.put("sid", userSid);

            //构建请求对象
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestContent, headers);

            //调用IAM接口验证
            String url = envProperties.getIamUri() + TENANT_SIMPLE;

            // retryRestTemplate is the "dapRetryRestTemplate" bean. Reads in this class mostly use it,
            // while the permission-granting posts use the plain restTemplate.
            return retryRestTemplate.postForObject(url, request, TenantVO.class);
        } catch (Exception e) {
            // RestTemplate's default error handler throws on 4xx/5xx statuses, so both transport
            // errors and error statuses end up here and return null.
            logger.error("判断租户是否是测试租户失败", e);
            return null;
        }
    }

    /**
     * 根据租户ID获取租户SID
     *
     * @param tenantIds 租户List
     * @return
     */
    @Override
    public List<CommonVO> getTenantSimples(List<String> tenantIds) {
        try {
            //封装请求头数据
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // When UserUtils has no token, a token is fetched for the first tenant id. With an
            // empty tenantIds list, get(0) throws inside the try, which is caught and returns an
            // empty list.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
                    StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : dapHttpService.getUserToken(tenantIds.get(0)));

            //构建请求对象
            HttpEntity<List<String>> request = new HttpEntity<>(tenantIds, headers);

            //调用IAM接口验证
            String url = envProperties.getIamUri() + TENANT_SIMPLES;

            // The reply is read as a String and parsed separately. A null or malformed body makes
            // readValue throw, which the catch turns into an empty list.
            String result = retryRestTemplate.postForObject(url, request, String.class);
            return objectMapper.readValue(result, new TypeReference<List<CommonVO>>() {
            });
        } catch (Exception e) {
            logger.error("【IAM调用】获取租户SID 错误", e);
            return Collections.emptyList();
        }
    }

    /**
     * 根据租户ID获取租户Map
     *
     * @param tenantIds 租户List
     * @return
     */
    @Override
    public Map<String, CommonVO> getTenantSimplesMap(List<String> tenantIds) {
        // Keys each tenant by id; on duplicate ids the merge keeps the first. For example,
        // [{id:"A",#1},{id:"A",#2}] gives A→#1. A failed lookup becomes an empty map, because
        // getTenantSimples returns an empty list.
        return getTenantSimples(tenantIds).stream()
                .collect(Collectors.toMap(CommonVO::getId, Function.identity(), (k1, k2) -> k1));
    }

    /**
     * 根据租户tenantID查询租户的联系方式
     *
     * @param tenantId 租户ID
     * @return TenantContactInfoVO
     */
    @Override
    public TenantContactInfoVO getTenantContactInfoVO(String tenantId) {
        // Unlike its siblings, this method fails loudly: a null tenantId raises
        // IllegalArgumentException from Assert before any request is made.
        Assert.notNull(tenantId, "tenantId is null");
        //封装请求头的Token
        HttpHeaders headers = new HttpHeaders();
        // The token fallback runs outside the try, so an exception from
        // dapHttpService.getUserToken propagates unwrapped rather than as BusinessException.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
                StringUtils.hasText(UserUtils.getToken()) ? UserUtils.getToken() : dapHttpService.getUserToken(tenantId));
        //封装请求对象
        HttpEntity<TenantContactInfoVO> entity = new HttpEntity<>(headers);
        try {
            // tenantId is appended directly as the last path segment of the contact-info URL.
            String url = envProperties.getIamUri() + TENANT_CONTACT_INFO + tenantId;

            ResponseEntity<TenantContactInfoVO> tenantContactInfoVO
                    = restTemplate.exchange(url, HttpMethod.GET, entity, TenantContactInfoVO.class);

            if (null == tenantContactInfoVO.getBody()) {
                // This BusinessException is thrown inside the try, so the catch below catches it
                // and wraps it again in a new BusinessException.
                throw new BusinessException("获取租户的联系人信息为空");
            }
            return tenantContactInfoVO.getBody();
        } catch (Exception e) {
            // Every failure, including error statuses and an empty body, reaches the caller as a
            // BusinessException with the cause attached.
            throw new BusinessException("获取TenantContactInfoVO异常", e);
        }
    }

    @Override
    public String getUserToken(String tenantId) {
        return dapHttpService.getUserToken(tenantId);
    }

    /**
     * 创建租户订单时调用IAM接口， 添加用户权限
     *
     * @param order
     * @param userToken
     * @return
     */
    @Override
    public ResponseResult purchaseApp(OrderVO order, String userToken) {
        // Only the first order detail decides whether to grant access; any other details on the
        // order are ignored here.
        ResponseResult responseResult = new ResponseResult();
        OrderDetailVO orderDetailVO = order.getFirstOrderDetail();

        // 不为服务或特殊服务的产品，才需要做添加权限操作
        if (GoodsCategoryEnum.isApp(orderDetailVO.getCategoryId())) {
            responseResult = purchaseApp(orderDetailVO.getGoodsCode(), userToken);
        } else {
            // Non-app categories report success without calling the remote service at all.
            responseResult.setSuccess(true);
        }
        return responseResult;
    }

    /**
     * 预购商品转化的订单调用IAM接口添加用户权限
     *
     * @param preOrderVO
     * @param userToken
     * @return
     */
    @Override
    public ResponseResult purchaseApp(PreOrderVO preOrderVO, String userToken) {
        ResponseResult responseResult = new ResponseResult();
        PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();

        // 不为服务或特殊服务的产品，才需要做添加权限操作
        if (GoodsCategoryEnum.isApp(dtl.getCategoryId())) {
            // Same rule as the OrderVO overload: the category of the first pre-order detail alone
            // decides whether the goodsCode overload is called.
            responseResult = purchaseApp(dtl.getGoodsCode(), userToken);
        } else {
            responseResult.setSuccess(true);
        }
        return responseResult;
    }

    @Override
    public ResponseResult purchaseApp(String goodsCode, String userToken) {
        // The result starts as a failure carrying this message and is only switched to success on
        // a 2xx reply. A non-2xx status or an exception therefore both return the failure.
        String errorMessage = CharSequenceUtil.format("[{}]添加权限失败", goodsCode);
        // Locale.TRADITIONAL_CHINESE.getCountry() is "TW", and the match ignores case. So a
        // configured country of "tw" or "TW" selects the traditional-script failure message. The
        // success message below is always in simplified script.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            errorMessage = CharSequenceUtil.format("[{}]添加權限失敗", goodsCode);
        }
        ResponseResult responseResult = new ResponseResult(false, errorMessage);

        String uri = envProperties.getIamUri() + PURCHASE_APP;
        IamApp iamApp = new IamApp(goodsCode);

        // HttpUtil builds the entity from the IamApp body and the caller-supplied userToken, not
        // from UserUtils.
        HttpEntity<IamApp> request = HttpUtil.getHttpEntity(iamApp, userToken);
        try {
            // Uses the plain restTemplate. With its default error handler, 4xx/5xx replies throw
            // and are handled by the catch, not by the status check.
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                responseResult.setSuccess(true);
                responseResult.setMessage(String.format("[%s]添加权限成功", goodsCode));
            }
        } catch (Exception e) {
            // The request body and URI are logged for diagnosis, and the prepared failure result
            // is returned unchanged.
            logger.error(ExceptionUtils.logError("IAM添加权限请求失败", uri, request.getBody(), e), e);
        }
        return responseResult;
    }

    @Override
    public StdData<?> purchaseApp(List<IamApp> iamApps, String userToken) {
        HttpEntity<List<IamApp>> request = HttpUtil.getHttpEntity(iamApps, userToken);

        String uri = envProperties.getIamUri() + PURCHASE_APP_LIST;
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                return StdData.ok().build();
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.logError("添加租户应用关系失败", uri, request.getBody(), e));
        }
        // Lists the first id of each IamApp in the failure message. For example, apps with first
        // ids "a1" and "b2" give the message "添加租户应用[a1,b2]关系失败". An empty list yields "[]".
        String appIds = iamApps.stream().map(IamApp::getIdFirst).collect(Collectors.joining(","));
        return StdData.of(500, String.format("添加租户应用[%s]关系失败", appIds));
    }

    /**
     * 调用权限接口，查询行级权限信息
     *
     * @param userToken
     * @return
     */
    @Override
    public Map<String, Object> getRowPermission(String userToken) {
        // Requests row-level data permissions for a fixed system, module and action, using the
        // caller's token. The raw response map is returned as-is, or null on failure or an empty
        // body.
        try {
            //封装请求头数据
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

            //封装请求体数据
            Map<String, String> requestContent = new HashMap<>(3);
            requestContent.put("sysId", "boss");
            requestContent.put("moduleId", "boss-goods");
            requestContent.put("actionId", "boss-goods-management");

            //构建请求对象
            HttpEntity<Map<String, String>> requestor = new HttpEntity<>(requestContent, headers);

            //调用权限查询接口
            String url = envProperties.getIamUri() + "/api/iam/v2/permission/data/row";
            ResponseEntity<Map> responseEntity = retryRestTemplate.postForEntity(url, requestor, Map.class);

            return responseEntity.getBody();
        } catch (Exception e) {
            logger.error("获取数据权限接口异常", e);
        }
        return null;
    }

    /**
     * 售后云，添加角色及功能权限
     *
     * @param tenantSid
     * @param appId
     */
    @Override
    public void setAsscRolePermission(long tenantSid, String appId, String backUri) {
        // Sends no user token header, only the JSON content type. The response is discarded and
        // failures are only logged, so the caller cannot tell whether initialization succeeded.
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            Map<String, Object> requestContent = new HashMap<>(3);
            requestContent.put("tenantSid", tenantSid);
            requestContent.put("appId", appId);
            requestContent.put("backUri", backUri);

            HttpEntity<Map<String, Object>> requestor = new HttpEntity<>(requestContent, headers);
            String url = envProperties.getIamUri() + "/api/app/initialize/role/permission";
            restTemplate.postForEntity(url, requestor, Map.class);
        } catch (Exception e) {
            logger.error("初始化售后云角色及功能权限失败", e);
        }
    }

    @Override
    public UserContactsVO getUserContactsById(String account) {
        // {account} is a URI template variable that RestTemplate expands from the params map. The
        // account value is therefore encoded into the query string rather than concatenated.
        String url = String.format("%s/api/iam/v2/user/userid/contacts?account={account}", envProperties.getIamUri());
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("account", account);
            // No token header is sent; the reply is read as a raw StdData envelope.
            ResponseEntity<StdData> responseEntity = restTemplate.getForEntity(url, StdData.class, params);
            StdData stdData = responseEntity.getBody();
            if (stdData != null && stdData.getSuccess() && stdData.getData() != null) {
                // The untyped data payload is cast unchecked to a string map, and only its id,
                // telephone and email entries are read.
                Map<String, String> map = (Map<String, String>) stdData.getData();
                return new UserContactsVO(map.get("id"), map.get("telephone"), map.get("email"));
            }
        } catch (Exception e) {
            logger.error("IAM请求查询用户id、手机号、邮箱失败[account={}]", account, e);
        }
        // On failure, an unsuccessful reply or missing data, an empty UserContactsVO is returned
        // instead of null.
        return new UserContactsVO();
    }

    /**
     * 查询租户下的测试子租户
     *
     * @param tenantSid
     * @return
     */
    @Override
    public List<CommonVO> getMultiTestTenants(long tenantSid) {
        // Queries test sub-tenants of the given tenant sid on the service at getBossiamUri, not
        // getIamUri.
        try {
            //封装请求头
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            //封装请求对象
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

            //调用IAM接口
            String url = String.format("%s/api/boss/v1/multi/tenants/%s/subtenants?test=true", envProperties.getBossiamUri(), tenantSid);
            ResponseEntity<StdData<List<CommonVO>>> result = restTemplate.exchange(url, HttpMethod.GET, request,
                    new ParameterizedTypeReference<StdData<List<CommonVO>>>() {
                    });

            StdData<List<CommonVO>> resultBody = result.getBody();
            if (resultBody == null || !resultBody.getSuccess()) {
                // A missing body and a reply flagged unsuccessful both return null. A successful
                // reply with null data also ends up null, so callers cannot tell these cases
                // apart.
                return null;
            }

            // The typed reference deserializes data elements as CommonVO instances.
            List<CommonVO> subTenants = resultBody.getData();

            return subTenants;
        } catch (Exception e) {
            logger.error("查询测试租户信息失败", e);
        }
        return null;
    }

    /**
     * 获取租户应用，及应用下的授权码
     *
     * @param tenantSid
     * @param sourceAppIds
     * @return
     */
    @Override
    public List<PreOrderTenantAppVO> getTenantSecretKey(long tenantSid, List<String> sourceAppIds) {
        // Sends the tenant sid and source app ids and reads the reply as an array of
        // PreOrderTenantAppVO.
        try {
            //封装请求头
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            //封装请求体数据
            Map<String, Object> requestContent = new HashMap<>(2);
            requestContent.put("tenantSid", tenantSid);
            requestContent.put("appIds", sourceAppIds);

            //封装请求对象
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestContent, headers);

            //调用IAM接口
            String url = String.format("%s/api/iam/v2/tenant/query/secretkey", envProperties.getIamUri());
            PreOrderTenantAppVO[] result = retryRestTemplate.postForObject(url, request, PreOrderTenantAppVO[].class);

            if (result == null || result.length <= 0) {
                // An empty array is treated like no reply and returns null rather than an empty
                // list.
                return null;
            }

            // Arrays.asList wraps the array in a fixed-size list, so callers can replace elements
            // but not add or remove them.
            return Arrays.asList(result);
        } catch (Exception e) {
            logger.error("查询租户授权码信息失败", e);
        }
        return null;
    }

    /**
     * 获取测试租户的租户ID
     *
     * @return 获取测试租户的租户ID
     */
    @Override
    public List<String> getTestTenantIds() {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            //封装请求对象
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

            //调用IAM接口
            String url = String.format("%s/api/iam/v2/tenant/test/ids", envProperties.getIamUri());
            ResponseEntity<StdData<List<String>>> result = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    request,
                    new ParameterizedTypeReference<StdData<List<String>>>() {
                    });
            // A missing body or missing data collapses to a new mutable empty list, never null.
            return Optional.ofNullable(result)
                    .map(HttpEntity::getBody)
                    .map(StdData::getData)
                    .orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error("查询租户授权码信息失败", e);
        }
        return new ArrayList<>();
    }

    /**
     * 获取测试租户信息
     *
     * @return 测试租户信息
     */
    @Override
    public List<CommonVO> getTestTenantInfos() {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            //封装请求对象
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

            //调用IAM接口
            String url = String.format("%s/api/iam/v2/tenant/test/infos", envProperties.getIamUri());
            ResponseEntity<StdData<List<CommonVO>>> result = restTemplate.exchange(
                    url,
                    HttpMethod.GET,
                    request,
                    new ParameterizedTypeReference<StdData<List<CommonVO>>>() {
                    });
            // Optional.of would throw on a null entity. That exception, like any request failure,
            // is caught and turns into an empty list.
            return Optional.of(result)
                    .map(HttpEntity::getBody)
                    .map(StdData::getData)
                    .orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error("查询测试租户信息失败", e);
        }
        return new ArrayList<>();
    }

    /**
     * 获取ISV分润比例
     *
     * @param servicerId ISV ID
     * @return ISV分润比例
     */
    @Override
    public IsvInfo getISVSharePercentage(String servicerId) {
        // Looks up an ISV by id and returns its details as IsvInfo, or an empty IsvInfo when
        // nothing usable comes back.
        try {

            // 构建请求头
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            // 构建请求体
            Map<String, Object> requestContent = new HashMap<>(2);
            requestContent.put("id", servicerId);
            HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestContent, headers);

            // 调用IAM接口验证
            String url = String.format("%s/api/iam/v2/servicer/id", envProperties.getIamUri());

            ResponseEntity<StdData> result = retryRestTemplate.exchange(
                    url,
                    HttpMethod.POST,
                    request,
                    new ParameterizedTypeReference<StdData>() {
                    }
            );

            // Decryption is only attempted when the envelope has non-null data. Otherwise control
            // falls through to the empty IsvInfo at the end.
            if (null != result && null != result.getBody() && null != result.getBody().getData()) {
                try {
                    // The data payload is serialized back to JSON and passed to
                    // EncryptUtils.decrypt with the configured app secret, which turns it into
                    // IsvInfo.
                    IsvInfo decryptResult = EncryptUtils.decrypt(
                            envProperties.getAppSecret(),
                            JsonUtils.objToJson(result.getBody().getData()),
                            IsvInfo.class
                    );

                    return decryptResult;
                } catch (Exception exception) {
                    logger.error("解密加密数据失败:{}", JsonUtils.objToJson(result.getBody()), exception);
                    // If decryption fails, the same JSON is parsed directly as a plain IsvInfo. If
                    // that parse also throws, the outer catch returns an empty IsvInfo.
                    return JsonUtils.jsonToObj(JsonUtils.objToJson(result.getBody().getData()), IsvInfo.class);
                }
            }
        } catch (Exception e) {
            logger.error("查询租户授权码信息失败", e);
        }
        return new IsvInfo();
    }

    @Override
    public List<IntellyRelationResultVO> getIntellyRelation(List<String> formGroupIds, List<String> tenantIds) {
        // A null or empty tenantIds list returns a new mutable list without sending any request.
        // formGroupIds is not checked and is sent as given, even when null.
        if (CollectionUtils.isEmpty(tenantIds)) {
            return new ArrayList<>();
        }

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            headers.setContentType(MediaType.APPLICATION_JSON);

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantIds", tenantIds);
            requestBody.put("formGroupIds", formGroupIds);
            // A page size of 99999 fetches the matches in a single page; rows beyond the first
            // page are never requested.
            requestBody.put("pageSize", 99999);
            requestBody.put("type", "tenant");

            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody, headers);
            String url = envProperties.getIamUri() + "/api/iam/v2/intelly/relation/search";

            ResponseEntity<StdData<PageSerializable<IntellyRelationResultVO>>> response = restTemplate.exchange(
                    url,
                    HttpMethod.POST,
                    requestEntity,
                    new ParameterizedTypeReference<StdData<PageSerializable<IntellyRelationResultVO>>>() {
                    });

            // A missing body, data or page list yields a new mutable empty list. The failure
            // branch below instead returns the immutable Collections.emptyList(), so callers
            // cannot add to that one.
            return Optional.ofNullable(response.getBody())
                    .map(StdData::getData)
                    .map(PageSerializable::getList)
                    .orElse(new ArrayList<>());
        } catch (Exception e) {
            logger.error("查询租户形态失败: formGroupIds={}, tenantIds={}", formGroupIds, tenantIds, e);
            return Collections.emptyList();
        }
    }
}
