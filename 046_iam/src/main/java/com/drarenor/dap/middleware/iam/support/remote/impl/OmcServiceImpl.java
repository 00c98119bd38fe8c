/*
 * Wraps calls to the order center's REST API over a shared RestTemplate, with the base address
 * read from EnvProperties, except addPreOrder, which takes it as an argument. Each method builds
 * headers carrying the user token from UserUtils, sends a JSON request and maps the StdData body
 * or HTTP status to a result. Some methods fall back to a token fetched from RemoteIamService for
 * the tenant when the current token is empty. Failure handling differs by method: some rethrow as
 * BusinessException, some only log, and several skip the call with an error log when the base
 * address is empty. purchaseApp and purchaseAppWithException share doPurchaseApp and differ only
 * in how a failed reply reaches the caller.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantsVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.OrderUpdateTenantVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.PreOrderVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterInfoDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OmcPreOrderVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.omc.OrderListResult;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;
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
public class OmcServiceImpl implements OmcService {

  private static final Logger logger = LoggerFactory.getLogger(OmcServiceImpl.class);

  @Autowired
  private EnvProperties envProperties;

  @Autowired
  private RestTemplate restTemplate;

  @Autowired
  private RemoteIamService remoteIamService;

  /**
   * Path appended to the order-center base address by doPurchaseApp.
   */
  private static final String ORDER_TENANT_PRE_URL = "/api/omc/v2/sys/authorization";

  /**
   * 初始化订单
   *
   * @param uri   地址
   * @param appId 应用id
   * @param tenant 租户对象
   */
  @Override
  public void addPreOrder(String uri, String appId, Tenant tenant) {
    // Every failure in the block is caught and rethrown as the same TENANT_CREATE_ORDER_FAILED
    // error with the tenant id and app id. This includes the BusinessExceptions thrown below for a
    // bad reply, so callers get one error whatever the cause.
    try {
      // 测试
      if (!StringUtils.isEmpty(uri)) {
        String url = String.format("%s/api/omc/v2/pre/order/test", uri);
        logger.info("[{}]创建租户[{}]下应用[{}]的人工授权信息，请求地址为{}", LocalDateTime.now(), tenant.getId(), appId, url);

        PreOrderVO preOrderVO = new PreOrderVO(appId, tenant);
        HttpHeaders headers = new HttpHeaders();
        // The current request's token is preferred; only when it is empty is a token fetched for
        // the tenant.
        String userToken = UserUtils.getToken();
        if (StringUtils.isEmpty(userToken)) {
          userToken = remoteIamService.getUserToken(tenant.getId());
        }
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

        HttpEntity httpEntity = new HttpEntity(preOrderVO, headers);
        //返回处理处理结果
        StdData stdData = restTemplate.postForObject(url, httpEntity, StdData.class);

        // Success needs both code 200 and a data value of Boolean true; a null body, another code,
        // null data or false all fail.
        if (null == stdData || 200 != stdData.getCode()) {
          throw new BusinessException(I18nError.TENANT_CREATE_ORDER_FAILED, tenant.getId(), appId);
        }

        // If data is not a Boolean the cast throws, which the catch below also turns into
        // TENANT_CREATE_ORDER_FAILED.
        Boolean resultData = (Boolean)stdData.getData();
        if (resultData == null || !resultData) {
          throw new BusinessException(I18nError.TENANT_CREATE_ORDER_FAILED, tenant.getId(), appId);
        }
      } else {
        logger.error("订单中心测试环境地址不能为空!");
      }
    } catch (Exception ex) {
      throw new BusinessException(I18nError.TENANT_CREATE_ORDER_FAILED, tenant.getId(), appId);
    }
  }

  /**
   * 地址: /api/omc/v2/order/update/tenant
   *
   * @param tenantId   租户id
   * @param testTenant 是否是测试租户  true是测试租户
   */
  @Override
  public void OrderUpdateTestTenant(String tenantId, boolean testTenant) {
    // The assertion sits outside the try, so a null tenantId escapes as IllegalArgumentException,
    // not as BusinessException.
    Assert.notNull(tenantId, "tenantId is null");
    try {

      if (!StringUtils.isEmpty(envProperties.getOmcUri())) {
        String url = envProperties.getOmcUri() + "/api/omc/v2/order/update/tenant";

        OrderUpdateTenantVO orderUpdateTenantVO = new OrderUpdateTenantVO();
        orderUpdateTenantVO.setTenantId(tenantId);
        orderUpdateTenantVO.setTestTenant(testTenant);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        HttpEntity<OrderUpdateTenantVO> request =
            new HttpEntity<>(orderUpdateTenantVO, headers);

        // The String reply is not read; only an exception from the call counts as failure.
        restTemplate.postForObject(url, request, String.class);
      } else {
        logger.error("订单中心地址为空");
      }
    } catch (Exception e) {
      throw new BusinessException(I18nError.UPDATE_ORDER_FAILED);
    }
  }

  /**
   * 删除租户订单数据
   *
   * @param tenantSid 租户 SID
   */
  @Override
  public void deleteOrdersByTenant(Long tenantSid) {
    // A null sid fails here as IllegalArgumentException; every later error is only logged, so a
    // failed deletion never reaches the caller.
    Assert.notNull(tenantSid, "tenantId is null");
    try {

      if (!StringUtils.isEmpty(envProperties.getOmcUri())) {
        // DELETE /api/omc/v2/{tenantSid}/orders
        String url = String.format("%s/api/omc/v2/%s/orders", envProperties.getOmcUri(), tenantSid);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        // The entity carries headers only, so the DELETE request has no body.
        HttpEntity<OrderUpdateTenantVO> request =
            new HttpEntity<>(headers);

        restTemplate.exchange(url, HttpMethod.DELETE, request, String.class);
      } else {
        logger.error("订单中心地址为空");
      }
    } catch (Exception e) {
      logger.error("删除租户订单失败", e);
    }
  }

  /**
   * 采购应用授权
   *
   * @param tenantId        租户id
   * @param goodsAuthDOList golistInput
   * @return Boolean
   */
  @Override
  public Boolean purchaseApp(String tenantId, List<GoodsAuthDO> goodsAuthDOList) {

    // A null body throws, but an unsuccessful body only logs and returns false, so callers must
    // check the returned value.
    StdData body = doPurchaseApp(tenantId, goodsAuthDOList);

    if (null == body) {
      logger.error("OMC开通授权以及初始化失败");
      throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
    }

    if (!body.getSuccess()) {
      logger.error("OMC开通授权以及初始化失败，失败原因:{}", body.getMessage());
      return body.getSuccess();
    }
    return true;
  }

  @Override
  public boolean purchaseAppWithException(String tenantId, List<GoodsAuthDO> goodsAuthDOList) {
    // Same request as purchaseApp, but an unsuccessful reply becomes a BusinessException with the
    // server's message, so true is the only value that can be returned.
    StdData body = doPurchaseApp(tenantId, goodsAuthDOList);

    if (null == body) {
      logger.error("OMC开通授权以及初始化失败");
      throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
    }

    if (!body.getSuccess()) {
      logger.error("OMC开通授权以及初始化失败，失败原因:{}", body.getMessage());
      throw new BusinessException(body.getMessage());
    }
    return true;
  }

  /**
   * Returns the parsed body, which may be null. It neither checks for an empty base address nor
   * catches exceptions, so transport and status errors propagate to both callers.
   */
  @Nullable
  private StdData doPurchaseApp(String tenantId, List<GoodsAuthDO> goodsAuthDOList) {
    String uri = envProperties.getOmcUri() + ORDER_TENANT_PRE_URL;
    // The list is serialized here and sent as a String entity with an explicit JSON content type.
    String json = JsonUtils.writeValue(goodsAuthDOList);
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    // getToken is evaluated once for the test and again for the value; if empty, a token is
    // fetched for tenantId.
    headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
        (StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService.getUserToken(tenantId)
            : UserUtils.getToken()));
    HttpEntity<String> request = new HttpEntity<String>(json, headers);
    ResponseEntity<StdData> response = restTemplate.postForEntity(uri, request, StdData.class);
    return response.getBody();
  }

  /**
   * 初始化或者续约
   *
   * @param copyAppAuthVO 数据
   */
  @Override
  public void batchInitializeApps(CopyAppAuthVO copyAppAuthVO) {
    // Every failure, including the non-2xx check below, is caught and only logged with the
    // serialized input, so the caller is never told that initialization or renewal failed.
    try {
      if (!StringUtils.isEmpty(envProperties.getOmcUri())) {
        String uri = envProperties.getOmcUri() + "/api/omc/v2/sys/initialize";
        String json = JsonUtils.writeValue(copyAppAuthVO);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
            (StringUtils.isEmpty(UserUtils.getToken()) ? remoteIamService
                .getUserToken(copyAppAuthVO.getTenantId())
                : UserUtils.getToken()));
        HttpEntity<String> request = new HttpEntity<String>(json, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(uri, request, String.class);
        if (!response.getStatusCode().is2xxSuccessful()) {
          throw new BusinessException(I18nError.CAC_AUTHORIZATION_FAILED);
        }
      } else {
        logger.error("订单中心地址为空");
      }
    } catch (Exception e) {
      logger.error("批量初始化或续约失败,{}", JsonUtils.writeValue(copyAppAuthVO), e);
    }
  }

  /**
   * 根据来源单号查询待开通单
   *
   * @param sourceCodes 来源单号
   * @return 待开通单信息
   */
  @Override
  public List<OmcPreOrderVO> queryPreOrder(List<String> sourceCodes) {
    // A null or empty list returns a new empty list without any remote call.
    if (CollectionUtils.isEmpty(sourceCodes)) {
      return new ArrayList<>();
    }

    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON); // 设置为json
    headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
        UserUtils.getToken()); // 放入请求头
    HttpEntity<String> request = new HttpEntity<>(headers);

    // StrUtil.format fills only the two {} slots, with the base address and 9999. {json} stays a
    // URI template variable that RestTemplate expands from the json argument passed to exchange.
    String url =
        StrUtil.format("{}/api/omc/v2/pre/orders?pageSize={}&params={json}", envProperties.getOmcUri(), 9999);

    // For example, codes ["A1","B2"] become {"sourceBillCodes":["A1","B2"]}.
    HashMap<String, Object> data = new HashMap<>();
    data.put("sourceBillCodes", sourceCodes);
    String json = JsonUtils.objToJson(data);

    // The ParameterizedTypeReference keeps the nested generic type, so list items are deserialized
    // as OmcPreOrderVO rather than as plain maps.
    ResponseEntity<StdData<PageSerializable<OmcPreOrderVO>>> responseEntity = restTemplate
        .exchange(url,
            HttpMethod.GET, request,
            new ParameterizedTypeReference<StdData<PageSerializable<OmcPreOrderVO>>>() {
            }, json);

    // A null body, null data or null list each yield an empty list. One request is made with page
    // size 9999, and its list is returned as is.
    return Optional.ofNullable(responseEntity.getBody())
        .map(StdData::getData)
        .map(PageSerializable::getList)
        .orElse(new ArrayList<>());
  }

  /**
   * 查询云设备
   *
   * @param condition 查询条件
   * @return 云设备信息
   */
  @Override
  public List<OrderCloudDeviceVO> queryCloudDevice(CloudDeviceConditionVO condition) {
    // condition must be non-null; null or empty orderSids return an empty list without a request.
    if (CollectionUtils.isEmpty(condition.getOrderSids())) {
      return new ArrayList<>();
    }

    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON); // 设置为json
    headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
        UserUtils.getToken()); // 放入请求头
    // The whole condition object is sent as the POST body.
    HttpEntity<Object> request = new HttpEntity<>(condition, headers);

    String url = envProperties.getOmcUri() + "/api/omc/v2/device/cloud/backend/search";

    ResponseEntity<StdData<PageSerializable<OrderCloudDeviceVO>>> responseEntity = restTemplate
        .exchange(url,
            HttpMethod.POST, request,
            new ParameterizedTypeReference<StdData<PageSerializable<OrderCloudDeviceVO>>>() {
            });

    // Null handling matches queryPreOrder: any missing level yields an empty list.
    return Optional.ofNullable(responseEntity.getBody())
        .map(StdData::getData)
        .map(PageSerializable::getList)
        .orElse(new ArrayList<>());
  }

  /**
   * 补待开通单
   *
   * @param input 子级租户
   */
  @Override
  public void copySubTenantPreOrders(MultiTenantsVO input) {
    // No empty-address check is made here. The BusinessException thrown for a non-2xx status is
    // itself caught, logged with the input and replaced by COPY_TENANT_AUTHORIZATION.
    try {
      String uri = envProperties.getOmcUri() + "/api/omc/v2/pre/copy/sub";
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
          UserUtils.getToken());
      HttpEntity<MultiTenantsVO> request = new HttpEntity<>(input, headers);
      ResponseEntity<Object>
          response = restTemplate.postForEntity(uri, request, Object.class);
      if (!response.getStatusCode().is2xxSuccessful()) {
        throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
      }
    } catch (Exception e) {
      logger.error("补待开通单失败,{}", JsonUtils.writeValue(input), e);
      throw new BusinessException(I18nError.COPY_TENANT_AUTHORIZATION);
    }
  }

  /**
   * 注册开通设备
   *
   * @param registerInfos 设备数据
   */
  @Override
  public void registerDevice(List<PurchaseRegisterInfoDTO> registerInfos) {
    // A non-2xx status throws OMC_OPEN_AUTHORIZATION_FAILED, which the catch replaces with a new
    // BusinessException built from its message.
    try {
      String uri = envProperties.getOmcUri() + "/api/omc/v2/device/register";
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
          UserUtils.getToken());
      HttpEntity<List<PurchaseRegisterInfoDTO>> request = new HttpEntity<>(registerInfos,
          headers);
      ResponseEntity<Object>
          response = restTemplate.postForEntity(uri, request, Object.class);
      if (!response.getStatusCode().is2xxSuccessful()) {
        throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
      }
    } catch (Exception e) {
      logger.error("开通设备数据异常,{}", JsonUtils.writeValue(registerInfos), e);
      throw new BusinessException(e.getMessage());
    }
  }

  /**
   * 获取所有的订单
   * /api/omc/v2/orders/tenant?params={"orderType":4}
   */
  @Override
  public OrderListResult getOrdersByTenantId(String tenantId) {
    // Each {name} placeholder is filled by name from paramMap in exchange. tenantId is sent as
    // userId, and the query asks for page 1 with size 1.
    String uri = envProperties.getOmcUri() + "/api/omc/v2/orders/tenant"
        + "?userId={userId}&pageIndex={pageIndex}&size={size}&params={params}&include={include}";

    Map<String, Object> paramMap = new HashMap<>();
    paramMap.put("userId", tenantId);
    paramMap.put("pageIndex", 1);
    paramMap.put("size", 1);
    paramMap.put("include", 2);


    // The filter map is serialized and passed as the params variable, e.g.
    // {"orderType":4,"multiStates":[0,3]}; key order follows HashMap iteration.
    Map<String, Object> params = new HashMap<>();
    params.put("orderType", 4);
    params.put("multiStates", Arrays.asList(0, 3));
    paramMap.put("params", JsonUtils.objToJson(params));
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY,
        UserUtils.getToken());
    // Headers only; the GET request sends no body.
    HttpEntity<List<PurchaseRegisterInfoDTO>> request = new HttpEntity<>(headers);

    try {
      ResponseEntity<OrderListResult> response = restTemplate
          .exchange(uri, HttpMethod.GET, request, OrderListResult.class, paramMap);
      // A null body becomes an empty OrderListResult rather than null.
      return Optional.ofNullable(response.getBody()).orElse(new OrderListResult());

    } catch (Exception e) {
      logger.error("【根据租户[{}]获取所有的订单】失败", tenantId, e);
      // Any failure, including deserialization, becomes a BusinessException whose message includes
      // the tenant id.
      throw new BusinessException(StrUtil.format("【根据租户[{}]获取所有的订单】失败", tenantId));
    }

  }

}
