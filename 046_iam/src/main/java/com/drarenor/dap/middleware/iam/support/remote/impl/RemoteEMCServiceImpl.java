/*
 * Client for a remote message-center service reached under the base URI from EnvProperties. Each
 * method builds an endpoint URL, wraps its parameters in a JSON map or DTO, optionally adds a
 * user-token header, and unwraps the StdData envelope the service returns. The calls cover
 * verification codes, email and message sending, app configuration, WeChat and dingding user
 * checks, and third-platform user lookups. Methods up to sendEmailByEventId turn
 * RestClientResponseException into RemoteException, and there an unset base URI yields either an
 * empty result or a BusinessException. The later methods catch every exception, log it and return
 * null, an empty list or nothing. Calls are independent: the only shared state is the injected
 * configuration and the two RestTemplate beans.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterMessageTemplateDTO;
import com.drarenor.dap.middleware.iam.domain.user.EmailMessage;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.RemoteIamService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ThirdUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.emc.AppConfigVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.Message;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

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
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Service
public class RemoteEMCServiceImpl implements RemoteEMCService {

    private Logger logger = LoggerFactory.getLogger(RemoteEMCServiceImpl.class);

    /**
     * Supplies the base URI through getEmcUri. Every method prepends it except sendEmailByEventId,
     * which takes its base URI from the caller.
     */
    @Autowired
    EnvProperties envProperties;

    /**
     * Used by the code request, both message senders, the corp-id update, the event email and the
     * tenant-exit notice; every other call goes through dapRetryRestTemplate.
     */
    @Autowired
    private RestTemplate restTemplate;


    /**
     * Bean selected by name, used for the code check, the lookups, and template creation.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    /**
     * Consulted only by the two third-platform user lookups, to fetch a token for the tenant when
     * the current request carries none.
     */
    @Autowired
    private RemoteIamService remoteIamService;

    /**
     * Paths appended to the base URI; APPCONFIG_TENANT takes the tenant id through String.format.
     */
    private static final String GET_WECHAT_USERS = "/api/emc/v1/appconfig/wechat/users";
    private static final String APPCONFIG_TENANT = "/api/emc/v1/appconfig/tenantid/%s";
    private static final String DINGDING_USER_EXIST = "/api/emc/v1/appconfig/dingding/user/exist";
    private static final String NOTICE_ADD = "/api/emc/v1/notices/type/batch";

    /**
     * Requests an email verification code, with account and scene placed as path segments. Returns
     * the JSON reply read as a map; when no base URI is configured it skips the call and returns a
     * new empty map instead.
     */
    @Override
    public Map<String, String> getVerificationCode(String account,String scene) {
        try {
            Map<String, String> response;
            if (!StringUtils.isEmpty(envProperties.getEmcUri())) {
                String url = envProperties.getEmcUri() + String.format("/api/emc/v1/getVerificationCode/email/%s/%s",account,scene);
                response = restTemplate.getForObject(url, HashMap.class);
            } else {
                logger.info("emcRootUri is empty !");
                response = new HashMap<>();
            }
            return response;
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    @Override
    public boolean checkVerificationCode(String account,String scene, String verificationCode) {
        // Delegates with a null type, which selects the three-segment URL without a trailing type.
        return checkVerificationCode(account, scene, verificationCode, null);
    }

    @Override
    public boolean checkVerificationCode(String account, String scene, String verificationCode, String type) {
        try{
            ResponseEntity<HashMap> responseEntity;
            if (!StringUtils.isEmpty(envProperties.getEmcUri())) {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                // The request carries only a JSON content-type header and no body; all inputs
                // travel in the path.
                HttpEntity<HashMap> request = new HttpEntity<>(headers);
                String url = null;
                // A non-null type adds a fourth path segment: account a, scene s, code 123 and
                // type t give /api/emc/v1/checkVerificationCode/a/s/123/t.
                if (type != null) {
                    url = envProperties.getEmcUri() + String.format("/api/emc/v1/checkVerificationCode/%s/%s/%s/%s",account, scene, verificationCode, type);
                } else {
                    url = envProperties.getEmcUri() + String.format("/api/emc/v1/checkVerificationCode/%s/%s/%s",account, scene, verificationCode);
                }
                responseEntity =
                        dapRetryRestTemplate.postForEntity(url, request, HashMap.class);
                String result = "result";
                String success = "success";
                // True only when the body exists and its result entry equals the string success.
                // For example, {result: success} gives true, while {result: fail} or an empty body
                // gives false.
                return !(responseEntity.getBody() == null || !success.equals(Objects.requireNonNull(responseEntity.getBody()).get(result)));
            } else {
                // Without a base URI the code counts as not verified rather than raising an error.
                logger.info("emcRootUri is empty !");
                return false;
            }
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * Posts the email message as the request body, leaving serialization to the RestTemplate
     * converters; the reply is read as a list and discarded. An unset base URI raises
     * BusinessException with PARAM_MISS before any request is made.
     */
    @Override
    public void sendMessage(EmailMessage message,int retryCount) {
        try {
            String url;
            if (StringUtils.isEmpty(envProperties.getEmcUri())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            } else {
                url = envProperties.getEmcUri() + "/api/emc/v1/message/sendEmail";
            }
            restTemplate.postForEntity(url, message, ArrayList.class);
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * Same flow as the email variant, but against /message/send and with an explicit JSON content
     * type.
     */
    @Override
    public void sendMessage(Message message,int retryCount) {
        try{
            String url;
            if (StringUtils.isEmpty(envProperties.getEmcUri())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            } else {
                url = envProperties.getEmcUri() + "/api/emc/v1/message/send";
            }
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            HttpEntity<Message> body = new HttpEntity<>(message, headers);
            restTemplate.postForEntity(url, body, ArrayList.class);
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * Sends tenantId and corpId as a JSON map, with the current user's token from UserUtils in the
     * header. The StdData reply is not inspected.
     */
    @Override
    public void updateCorpids(String tenantId, String corpId) {
        try{
            String url;
            if (StringUtils.isEmpty(envProperties.getEmcUri())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            } else {
                url = envProperties.getEmcUri() + "/api/emc/v1/appconfig/corpids";
            }
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            Map<String, Object> paramsDTO = new HashMap<>();
            paramsDTO.put("tenantId", tenantId);
            paramsDTO.put("corpId", corpId);
            HttpEntity<Map<String, Object>> body = new HttpEntity<>(paramsDTO, headers);
            restTemplate.postForEntity(url, body, StdData.class);
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * Returns the data field of the reply when the status is 2xx and data is a List; its elements
     * are cast without checking that they are strings.
     */
    @Override
    public List<String> getWechatUsers(String appId, String tenantId) {
        try{
            String url;
            if (StringUtils.isEmpty(envProperties.getEmcUri())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            } else {
                url = envProperties.getEmcUri() + GET_WECHAT_USERS;
            }
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            Map<String, Object> paramsDTO = new HashMap<>();
            paramsDTO.put("appId", appId);
            paramsDTO.put("tenantId", tenantId);
            HttpEntity<Map<String, Object>> body = new HttpEntity<>(paramsDTO, headers);
            ResponseEntity<StdData> responseEntity = dapRetryRestTemplate.postForEntity(url, body, StdData.class);
            StdData entityBody = responseEntity.getBody();
            if (responseEntity.getStatusCode().is2xxSuccessful() && entityBody != null) {
                Object data = entityBody.getData();
                // Any other reply, such as null data or a map, falls through to the shared
                // immutable empty list, so callers must not add to the result.
                if (data instanceof List) {
                    return (List<String>) data;
                }
            }
        }
        catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Sends a GET with only the token header; tenantId fills the %s of APPCONFIG_TENANT, so t1
     * gives /api/emc/v1/appconfig/tenantid/t1. Returns the data list when the reply is 2xx and
     * data is a List, otherwise an empty list.
     */
    @Override
    public List<Map<String, Object>> findAppConfigByTenantId(String tenantId) {
        try{
            String url;
            if (StringUtils.isEmpty(envProperties.getEmcUri())) {
                throw new BusinessException(I18nError.PARAM_MISS);
            } else {
                url = envProperties.getEmcUri() + String.format(APPCONFIG_TENANT, tenantId);
            }
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(headers);
            ResponseEntity<StdData> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.GET, requestEntity, StdData.class);
            StdData entityBody = responseEntity.getBody();
            if (responseEntity.getStatusCode().is2xxSuccessful() && entityBody != null) {
                Object data = entityBody.getData();
                if (data instanceof List) {
                    return (List<Map<String, Object>>) data;
                }
            }
        } catch(RestClientResponseException e){
            throw RemoteException.create(e);
        }
        return Collections.emptyList();
    }

    /**
     * Uses the caller's emcUri rather than the configured one, so this call does not depend on
     * EnvProperties. Builds the body {eventId: opType, message: {data: payload}} from the stream
     * MessageBody.
     */
    @Override
    public void sendEmailByEventId(String emcUri,MessageBody registerInfo) {
        try {
            String url = String.format("%s/api/emc/v1/message/email", emcUri);
            Map<String, Object> data = new HashMap<>();
            data.put("data",registerInfo.getData());
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("eventId",registerInfo.getOpType());
            requestBody.put("message",data);
            HttpEntity<?> requestEntity = new HttpEntity<>(requestBody);
            restTemplate.exchange(url, HttpMethod.POST, requestEntity, StdData.class);
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * Tells the service that user sid left tenant tenantSid. The base URI is used without an
     * emptiness check, and any exception, including an HTTP error, is logged, so the method always
     * returns normally.
     */
    @Override
    public void doAfterUserExitTenant(Long tenantSid, long sid) {
        try {
            String url;
            url = envProperties.getEmcUri() + "/api/emc/v1/message/center/receiver/exit/tenant";
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantSid", tenantSid);
            requestBody.put("sid", sid);
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody);
            restTemplate.exchange(url, HttpMethod.POST, requestEntity, StdData.class);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
    }

    /**
     * Exchanges a WeCom OAuth authCode for a user id string; no token header is sent. Returns the
     * data of the reply, or null when the body is missing, its data is null, or any exception
     * occurs.
     */
    @Override
    public String getWeComUserId(String tenantId, String agentId, String authCode) {
        try {
            String url = envProperties.getEmcUri() + "/api/emc/v1/wechat/user/oauth/access";
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantId", tenantId);
            requestBody.put("agentId", agentId);
            requestBody.put("authCode", authCode);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<String>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<String>>() {});
            StdData<String> entityBody = responseEntity.getBody();
            return Optional.ofNullable(entityBody).map(StdData::getData).orElse(null);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Same request as getWeComUserId with includeDetail added. The data is deserialized into
     * WeComUserVO through the parameterized type reference, which keeps the generic type available
     * at runtime.
     */
    @Override
    public WeComUserVO getWeComUserInfo(String tenantId, String agentId, String authCode, boolean includeDetail) {
        try {
            String url = envProperties.getEmcUri() + "/api/emc/v1/wechat/user/oauth/detail";
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantId", tenantId);
            requestBody.put("agentId", agentId);
            requestBody.put("authCode", authCode);
            requestBody.put("includeDetail", includeDetail);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<WeComUserVO>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<WeComUserVO>>() {});
            StdData<WeComUserVO> entityBody = responseEntity.getBody();
            return Optional.ofNullable(entityBody).map(StdData::getData).orElse(null);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Convenience overload that supplies the current request's token from UserUtils.
     */
    @Override
    public WeComUserVO checkWechatExistReturnOpenUserId(String appId, String tenantId, String wechat, String userId){
        return checkWechatExistReturnOpenUserId(appId, tenantId,wechat,userId,UserUtils.getToken());
    }

    /**
     * Asks the service about the given wechat value for the app, tenant and user, with the
     * caller-supplied token in the header. Returns the data of the reply, null when the body is
     * absent, and null after logging on any exception.
     */
    @Override
    public WeComUserVO checkWechatExistReturnOpenUserId(String appId, String tenantId, String wechat, String userId,String userToken) {
        try {

            String url = envProperties.getEmcUri() + "/api/emc/v1/appconfig/wechat/exist/openuserid";
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantId", tenantId);
            requestBody.put("wechat", wechat);
            requestBody.put("appId", appId);
            requestBody.put("userId", userId);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<WeComUserVO>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<WeComUserVO>>() {});
            StdData<WeComUserVO> entityBody = responseEntity.getBody();
            if (!Objects.nonNull(entityBody)){
                return null;
            }
            return entityBody.getData();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sends the dingding value under the key thirdUserId. Otherwise the flow and null handling
     * match checkWechatExistReturnOpenUserId, with the token taken from UserUtils.
     */
    @Override
    public ThirdUserVO checkDingdingExist(String appId, String tenantId, String dingding, String userId) {
        try {
            String url = envProperties.getEmcUri() + DINGDING_USER_EXIST;
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("tenantId", tenantId);
            requestBody.put("thirdUserId", dingding);
            requestBody.put("appId", appId);
            requestBody.put("userId", userId);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(requestBody, headers);
            ResponseEntity<StdData<ThirdUserVO>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<ThirdUserVO>>() {});
            StdData<ThirdUserVO> entityBody = responseEntity.getBody();
            if (!Objects.nonNull(entityBody)){
                return null;
            }
            return entityBody.getData();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Adds type and category as query parameters, so t1, A and B give
     * /api/emc/v1/appconfig/tenantid/t1?type=A&category=B. Unlike findAppConfigByTenantId, it
     * catches every exception and returns an empty list after logging. A 2xx reply whose data is
     * null is returned as null.
     */
    @Override
    public List<AppConfigVO> findAppConfig(String tenantId, String appType, String appCategory) {
        try {
            String url = envProperties.getEmcUri() + String.format(APPCONFIG_TENANT+"?type=%s&category=%s", tenantId, appType, appCategory);
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(headers);
            ResponseEntity<StdData<List<AppConfigVO>>> responseEntity = dapRetryRestTemplate
                    .exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<StdData<List<AppConfigVO>>>() {});
            StdData<List<AppConfigVO>> entityBody = responseEntity.getBody();
            if (responseEntity.getStatusCode().is2xxSuccessful() && entityBody != null) {
                return entityBody.getData();
            }
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
        }
        return Collections.emptyList();
    }

    /**
     * Posts the whole template list as one JSON array with the user token; the reply is ignored
     * and failures are only logged.
     */
    @Override
    public void createMessageTemplate(List<RegisterMessageTemplateDTO> messageTemplateDTOS) {
        try {
            String url = envProperties.getEmcUri() + NOTICE_ADD;
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<List<RegisterMessageTemplateDTO>> requestEntity = new HttpEntity<>(messageTemplateDTOS, headers);
            dapRetryRestTemplate.exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData>() {});
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Looks up a third-platform user by userId through sysId, appId and appType. tenantId is not
     * sent in the body; it is used only to obtain a fallback token.
     */
    @Override
    public ThirdUserVO getThirdUserInfo(String tenantId,String userId, String sysId, String appId, String appType) {
        try {
            String url = envProperties.getEmcUri() + "/api/emc/v1/third/platform/userinfo";
            Map<String, Object> param = new HashMap<>();
            param.put("sysId", sysId);
            param.put("appId", appId);
            param.put("appType", appType);
            param.put("userId",userId);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The current request's token wins whenever it has text. RemoteIamService is asked for
            // a tenant token only when that token is null, empty or blank.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken())? UserUtils.getToken():remoteIamService.getUserToken(tenantId));
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(param, headers);
            ResponseEntity<StdData<ThirdUserVO>> responseEntity = this.dapRetryRestTemplate.exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<ThirdUserVO>>() {});
            StdData<ThirdUserVO> entityBody = responseEntity.getBody();
            if (!Objects.nonNull(entityBody)){
                return null;
            }
            return entityBody.getData();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Follows the same token rule as getThirdUserInfo, but sends authCode under the key code, plus
     * the free-form extInfo map, to the code2userinfo endpoint.
     */
    @Override
    public ThirdUserVO getThirdUserInfoByAuthCode(String tenantId, String authCode, String sysId, String appId, String appType,Map<String, Object> extInfo) {
        try {
            String url = envProperties.getEmcUri() + "/api/emc/v1/third/platform/code2userinfo";
            Map<String, Object> param = new HashMap<>();
            param.put("sysId", sysId);
            param.put("appId", appId);
            param.put("appType", appType);
            param.put("code",authCode);
            param.put("extInfo",extInfo);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StringUtils.hasText(UserUtils.getToken())? UserUtils.getToken():remoteIamService.getUserToken(tenantId));
            HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(param, headers);
            ResponseEntity<StdData<ThirdUserVO>> responseEntity = this.dapRetryRestTemplate.exchange(url, HttpMethod.POST, requestEntity, new ParameterizedTypeReference<StdData<ThirdUserVO>>() {});
            StdData<ThirdUserVO> entityBody = responseEntity.getBody();
            if (!Objects.nonNull(entityBody)){
                return null;
            }
            // A reply whose success flag is false raises BusinessException with the service's
            // message. The catch below logs it, so the caller receives null, the same as for a
            // missing body.
            if (!entityBody.getSuccess()) {
                throw new BusinessException(entityBody.getMessage());
            }
            return entityBody.getData();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

}
