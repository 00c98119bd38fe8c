/*
 * Calls a remote e-signature HTTP API to create, update, look up and delete person and
 * organization accounts, and to get real-name verification URLs and results. Every public method
 * builds JSON headers with the app credentials through getESignHeaders, joins the base URI from
 * EnvProperties, one of two service prefixes and an endpoint path, and POSTs through the shared
 * RestTemplate. A reply counts as success only when its errCode is 0. On other codes the methods
 * log and return null, except deleteAccount, which throws. HTTP error statuses become
 * RemoteException, except in the two result queries, which log them and return null.
 */
package com.drarenor.dap.middleware.iam.support.remote.authentication.service.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthResponse;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthResult;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EsignResponseVO;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthResponse;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthResult;
import com.drarenor.dap.middleware.iam.support.remote.authentication.service.RemoteESignService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-call state: besides the injected beans, every field is a constant, so one instance
 * can serve concurrent callers.
 */
@Service
public class RemoteESignServiceImpl implements RemoteESignService {
    /**
     * Shared client for all calls; the HTTP timeouts and message converters come from however this
     * bean is configured elsewhere.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Supplies the base URI, app id and app secret on every call, read fresh each time rather than
     * cached here.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Header names under which getESignHeaders sends the app id and secret with each request.
     */
    private final String eSignAppIdKey = "X-Tsign-Open-App-Id";
    private final String eSignAppSecretKey = "X-Tsign-Open-App-Secret";

    /**
     * esign合同相关url
     */
    private final String eSignTreatyUrL = "/opentreaty-service";
    /**
     * esign实名相关url
     */
    private final String eSignRealNameUrL = "/openrealname-service";

    private Logger logger = LoggerFactory.getLogger(RemoteESignServiceImpl.class);


    /**
     * 创建个人账号
     *
     * @param personAccountInfo 个人账号信息
     * @return 账号
     */
    @Override
    public String createPersonAccount(PersonAccountInfo personAccountInfo) {
        // Only RestClientResponseException is caught below, so connection failures and the
        // IllegalArgumentException from Assert pass to the caller unchanged.
        try{
            String accountId = null;
            HttpHeaders headers = getESignHeaders();
            HttpEntity<PersonAccountInfo> request = new HttpEntity<>(personAccountInfo, headers);
            // The URL is plain string concatenation, e.g. base "<base>" gives
            // "<base>/opentreaty-service/account/create/person/v2", so the configured base must
            // not end with a slash.
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/create/person/v2";
            EsignResponseVO response = restTemplate.postForObject(url, request, EsignResponseVO.class);
            // Spring's Assert throws IllegalArgumentException with this message when the reply
            // body is empty or could not be read.
            Assert.notNull(response, String.format("使用[%s]创建个人账号返回null！", personAccountInfo.getThirdId()));
            if(response.getErrCode() == 0) {
                // On success the new account id is read from the "accountId" key of the data map.
                accountId = response.getData().get("accountId");
            }else {
                logger.error(String.format("使用[%s]创建个人账号返回错误信息：", personAccountInfo.getThirdId())+response.getMsg());
            }
            // Returns null when errCode is non-zero, so callers cannot tell a rejected create
            // apart from any other null result.
            return accountId;
        }catch (RestClientResponseException e) {
            // HTTP error statuses (4xx/5xx) are wrapped into the module's RemoteException and
            // rethrown.
            throw RemoteException.create(e);
        }
    }

    /**
     * 创建企业账号
     *
     * @param enterpriseAccountInfo 企业账号信息
     * @return 账号
     */
    @Override
    public String createEnterpriseAccount(EnterpriseAccountInfo enterpriseAccountInfo) {
        try {
            String accountId = null;
            HttpHeaders headers = getESignHeaders();
            HttpEntity<EnterpriseAccountInfo> request = new HttpEntity<>(enterpriseAccountInfo, headers);
            // Same flow as createPersonAccount, only against the organization endpoint and with
            // the enterprise payload.
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/create/organize/v2";
            EsignResponseVO response = restTemplate.postForObject(url, request, EsignResponseVO.class);
            Assert.notNull(response, String.format("使用[%s]创建企业账号返回null！", enterpriseAccountInfo.getThirdId()));
            if (response.getErrCode() == 0) {
                accountId = response.getData().get("accountId");
            }else {
                logger.error(String.format("使用[%s]创建企业账号返回错误信息：", enterpriseAccountInfo.getThirdId())+response.getMsg());
            }
            return accountId;
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }


    /**
     * 修改个人账号信息
     *
     * @param personAccountInfo 个人账号信息
     */
    @Override
    public void updatePersonAccount(PersonAccountInfo personAccountInfo) {
        try {
            HttpHeaders headers = getESignHeaders();
            HttpEntity<PersonAccountInfo> request = new HttpEntity<>(personAccountInfo, headers);
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/person/update";
            // The reply body is read into a HashMap and discarded, so only an HTTP error status
            // reaches the caller; the errCode in the body is not checked.
            restTemplate.postForEntity(url, request, HashMap.class);
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * 修改企业账号
     *
     * @param enterpriseAccountInfo 企业账号信息
     */
    @Override
    public void updateEnterpriseAccount(EnterpriseAccountInfo enterpriseAccountInfo) {
        try {
            HttpHeaders headers = getESignHeaders();
            HttpEntity<EnterpriseAccountInfo> request = new HttpEntity<>(enterpriseAccountInfo, headers);
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/organize/update";
            // Same as updatePersonAccount: the body is ignored and only HTTP errors surface, as
            // RemoteException.
            restTemplate.postForEntity(url, request, HashMap.class);
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * 获取个人实名认证地址
     *
     * @param parameterVO 相关参数
     * @return url
     */
    @Override
    public Map<String,String> getPersonalAuthUrl(PersonalAuthParameter parameterVO){
        try {
            HttpHeaders headers = getESignHeaders();
            HttpEntity<PersonalAuthParameter> request = new HttpEntity<>(parameterVO, headers);
            // Uses the real-name service prefix rather than the contract one.
            String url = envProperties.getEsignUri() + eSignRealNameUrL + "/url/individual";
            EsignResponseVO response = restTemplate.postForObject(url, request, EsignResponseVO.class);
            Assert.notNull(response, String.format("使用[%s]获取企业实名认证地址返回null！", parameterVO.getAccountId()));
            if ( response.getErrCode() == 0) {
                // Returns the whole data map as the API sent it, so the caller picks out the URL
                // fields it needs.
                return response.getData();
            }else{
                logger.error(String.format("使用[%s]获取企业实名认证地址返回错误信息：", parameterVO.getAccountId())+response.getMsg());
            }
            // Reached only when errCode is non-zero, after the message has been logged.
            return null;
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * 获取企业实名认证地址
     *
     * @param parameterVO 相关参数
     * @return url
     */
    @Override
    public Map<String,String> getEnterpriseAuthUrl(EnterpriseAuthParameter parameterVO) {
        try {
            HttpHeaders headers = getESignHeaders();
            HttpEntity<EnterpriseAuthParameter> request = new HttpEntity<>(parameterVO, headers);
            // Same flow as getPersonalAuthUrl against the organization endpoint; the agent account
            // id is used only in the log text.
            String url = envProperties.getEsignUri() + eSignRealNameUrL + "/url/org";
            EsignResponseVO response = restTemplate.postForObject(url, request, EsignResponseVO.class);
            Assert.notNull(response, String.format("使用[%s]获取企业实名认证地址返回null！", parameterVO.getAgentAccountId()));
            if ( response.getErrCode() == 0) {
                return response.getData();
            }else{
                logger.error(String.format("使用[%s]获取企业实名认证地址返回错误信息：", parameterVO.getAgentAccountId())+response.getMsg());
            }
            return null;
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * 获取个人认证结果
     *
     * @param accountId 账号
     * @param serviceId 可选，为空时不传
     * @return 个人认证结果
     */
    @Override
    public PersonalAuthResult getPersonalAuthenticationResult(String accountId, String serviceId) {
        try {
            HttpHeaders headers = getESignHeaders();
            // The body is built by hand as a map rather than from a parameter object, so the JSON
            // keys are exactly the strings put here.
            Map<String, String> body = new HashMap<>(2);
            body.put("accountId", accountId);
            // serviceId is left out when it is null or "", so the request then carries only
            // accountId.
            if (!StringUtils.isEmpty(serviceId)) {
                body.put("serviceId", serviceId);
            }

            HttpEntity<?> request = new HttpEntity<>(body, headers);
            String url = envProperties.getEsignUri() + eSignRealNameUrL + "/query/psn/result";
            // This query reads a typed response class whose error text comes from getMessage,
            // unlike the other calls, which use getMsg.
            PersonalAuthResponse response = restTemplate.postForObject(url, request, PersonalAuthResponse.class);
            Assert.notNull(response, String.format("使用[%s]查询企业实名结果返回null！", accountId));
            if (response.getErrCode() == 0) {
                return response.getData();
            } else {
                logger.error(String.format("使用[%s]查询企业实名结果返回错误信息：", accountId) + response.getMessage());
            }
            return null;
        }catch (RestClientResponseException e) {
            // Unlike most other methods, HTTP errors are logged and swallowed here, so the caller
            // gets null for an HTTP failure as well as for a non-zero errCode.
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取企业认证结果
     *
     * @param orgAccountId 账号
     * @param serviceId 可选，为空时不传
     * @return 企业认证结果
     */
    @Override
    public EnterpriseAuthResult getEnterpriseAuthenticationResult(String orgAccountId, String serviceId) {
        try {
            HttpHeaders headers = getESignHeaders();
            Map<String, String> body = new HashMap<>(2);
            // As with the personal query, serviceId is sent only when it is non-empty; the key
            // order in the map does not affect the result.
            if (!StringUtils.isEmpty(serviceId)) {
                body.put("serviceId", serviceId);
            }
            body.put("orgAccountId", orgAccountId);

            HttpEntity<?> request = new HttpEntity<>(body, headers);
            String url = envProperties.getEsignUri() + eSignRealNameUrL + "/query/org/result";
            // The parsed reply is an EnterpriseAuthResponse, whose data is returned as an
            // EnterpriseAuthResult on success.
            EnterpriseAuthResponse response = restTemplate.postForObject(url, request, EnterpriseAuthResponse.class);
            Assert.notNull(response, String.format("使用[%s]查询企业实名结果返回null！", orgAccountId));
            if (response.getErrCode() == 0) {
                return response.getData();
            } else {
                logger.error(String.format("使用[%s]查询企业实名结果返回错误信息：", orgAccountId) + response.getMsg());
            }
            return null;
        }catch (RestClientResponseException e) {
            // HTTP errors are logged and null is returned, matching
            // getPersonalAuthenticationResult.
            logger.error(e.getMessage(), e);
        }
        return null;
    }


    /**
     * 查询e签宝账号id
     *
     * @param thirdId 第三方id
     * @return 账户id
     */
    @Override
    public String getAccountId(String thirdId) {
        try {
            HttpHeaders headers = getESignHeaders();
            Map<String, String> body = new HashMap<>(1);
            // Maps the caller's third-party id to the remote account id through the idexchange
            // endpoint.
            body.put("thirdId", thirdId);

            HttpEntity<?> request = new HttpEntity<Object>(body, headers);
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/idexchange";
            EsignResponseVO response = restTemplate.postForObject(url, request, EsignResponseVO.class);
            Assert.notNull(response, String.format("使用[%s]查询e签宝账户Id返回null！", thirdId));
            if ( response.getErrCode() == 0) {
                return response.getData().get("accountId");
            }else{
                // A non-zero errCode is logged at info level, not error, and leads to a null
                // return, which callers can read as "no such account".
                logger.info(String.format("使用[%s]查询e签宝账户Id返回错误信息：", thirdId) + response.getMsg());
            }
            return null;
        }catch (RestClientResponseException e) {
            // HTTP errors still propagate here as RemoteException, unlike in the result queries.
            throw RemoteException.create(e);
        }
    }

    /**
     * 删除e签宝账户
     *
     * @param accountId e签宝账户ID
     */
    @Override
    public void deleteAccount(String accountId) {
        try {
            HttpHeaders headers = getESignHeaders();
            Map<String, String> body = new HashMap<String, String>(2);
            body.put("accountId", accountId);

            HttpEntity<?> request = new HttpEntity<>(body, headers);
            String url = envProperties.getEsignUri() + eSignTreatyUrL + "/account/delete";
            EsignResponseVO response  = restTemplate.postForObject(url, request, EsignResponseVO.class);
            Assert.notNull(response, String.format("删除e签宝账户[%s]返回null！", accountId));
            // deleteAccount reports failure by exception instead of by return value: any non-zero
            // errCode becomes a BusinessException.
            if (response.getErrCode() != 0) {
                // The i18n argument joins the account id and the remote message with no separator,
                // e.g. id "A1" and message "not found" give "A1not found".
                throw new BusinessException(I18nError.DELETE_E_ACCOUNT_ERROR, new Object[] {accountId + response.getMsg()});
            }
        }catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    /**
     * 设置e签宝请求头信息
     */
    private HttpHeaders getESignHeaders(){
        // A new header object is built per request, so callers cannot change headers already sent.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Both credentials go in plain request headers on every call, taken from EnvProperties at
        // call time.
        headers.add(eSignAppIdKey, envProperties.getEsignAppId());
        headers.add(eSignAppSecretKey, envProperties.getEsignAppSecret());
        return headers;
    }

}
