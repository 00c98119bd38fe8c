/*
 * Wraps HTTP calls to the IAM service: paged login history, row-level data permission, the current
 * tenant's developer apps, tenant names by sid, and token analysis, plus a pass-through to
 * DapHttpService for obtaining a user token. Each HTTP call builds its own headers carrying a user
 * token, takes its base URI from EnvProperties or from an argument, and exchanges through Spring's
 * RestTemplate into a typed response. Token analysis uses the plain template, and the other calls
 * use the one qualified dapRetryRestTemplate. Failure handling differs per method: some log and
 * return an empty result, others rethrow, and login history lets exceptions propagate.
 */
package com.drarenor.dap.middleware.lmc.support.remote.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.lmc.domain.CommonVO;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.remote.LoginHistoryVO;
import com.drarenor.dap.middleware.lmc.support.remote.IamService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * iam接口类.
 *
 */
@Service
public class IamServiceImpl implements IamService {

    private static final Logger logger = LoggerFactory.getLogger(IamServiceImpl.class);

    /**
     * Supplies the default IAM base URI, used when a method has no usable iamUri argument.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Plain template, used only by getUserInfo for token analysis.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Template bean named dapRetryRestTemplate, used by every IAM call here except token analysis.
     */
    @Autowired
    @Qualifier("dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Autowired
    private DapHttpService dapHttpService;

    @Override
    public PageData<LoginHistoryVO> getLoginHistories(ChangeQuery changeQuery, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Accept", "application/json;charset=UTF-8");
        // The caller's token goes under this literal header name here, while the other calls use
        // GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY.
        headers.add("digi-middleware-auth-user", userToken);
        // Asks the server to close the connection after replying instead of keeping it alive.
        headers.add("Connection", "close");
        HttpEntity<Object> request = new HttpEntity<>(changeQuery, headers);
        // The logged count is pageIndex times pageSize, e.g. page 3 of size 20 logs 60.
        logger.info("请求iam数据 pageIndex = {}, pageSize = {}, count = {}", changeQuery.getPageIndex(), changeQuery.getPageSize(), changeQuery.getPageIndex() * changeQuery.getPageSize());
        // Paging and a fixed descending sort on h.sid go in the query string, while the
        // ChangeQuery itself is sent as the POST body.
        String url = envProperties.getIamUri() + String.format("/api/iam/v2/loginhistory?pageNum=%s&pageSize=%s&orderBy=h.sid DESC", changeQuery.getPageIndex(), changeQuery.getPageSize());
        ResponseEntity<PageData<LoginHistoryVO>> responseEntity = retryRestTemplate.exchange(
            url, HttpMethod.POST, request,
            new ParameterizedTypeReference<PageData<LoginHistoryVO>>() {
            });
        // An empty response body comes back as null.
        return responseEntity.getBody();
    }

    @Override
    public Map<String, Object> getRowPermission(String userToken, String iamUri) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            // Capacity 3 matches the three fixed sysId, moduleId and actionId entries.
            Map<String, String> requestContent = new HashMap<>(3);
            requestContent.put("sysId",
                "mmc");
            requestContent.put("moduleId", "logger-manager-center");
            requestContent.put("actionId", "logger-settings-app");
            HttpEntity<Map<String, String>> request = new HttpEntity<>(requestContent,
                headers);
            // A null or empty iamUri falls back to the configured URI, so "" and null both resolve
            // to envProperties.getIamUri().
            String url = Optional.ofNullable(iamUri).filter(StringUtils::hasLength).orElse(envProperties.getIamUri()) + "/api/iam/v2/permission/data/row";
            ResponseEntity<Map<String, Object>> responseEntity = retryRestTemplate.exchange(
                url, HttpMethod.POST, request,
                new ParameterizedTypeReference<Map<String, Object>>() {
                });
            return responseEntity.getBody();
        } catch (Exception e) {
            // Any failure, including network or decoding errors, is logged and turned into an
            // empty map, so callers see no exception.
            logger.error("获取数据权限接口异常", e);
            return Collections.emptyMap();
        }
    }

    @Override
    public List<CommonVO> getCurrentTenantDevApp(String userToken, String iamUri) {
        Map<String, Object> uriVariablesMap = new HashMap<>();

        uriVariablesMap.put("pageNum", 1);
        // Page 1 with size 999999 fetches every app in one request when there are at most 999999;
        // both values fill the {pageNum} and {pageSize} placeholders in the URL.
        uriVariablesMap.put("pageSize", 999999);
        HttpHeaders headers = new HttpHeaders();
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        // Headers only: the GET carries no body.
        HttpEntity<Map<String, String>> request = new HttpEntity<>(headers);

        try {
            String url = Optional.ofNullable(iamUri).filter(StringUtils::hasLength).orElse(envProperties.getIamUri())
                    + "/api/iam/v2/dev/app/currentTenant" + "?pageNum={pageNum}&pageSize={pageSize}";
            ResponseEntity<StdData<PageData<CommonVO>>> responseEntity = retryRestTemplate
                    .exchange(url, HttpMethod.GET, request,
                            new ParameterizedTypeReference<StdData<PageData<CommonVO>>>() {
                            }, uriVariablesMap);

            // A null body, null data or null list each yields an empty list.
            return Optional.ofNullable(responseEntity.getBody()).map(StdData::getData).map(PageData::getList)
                .orElse(Collections.emptyList());
        } catch (Exception e) {
            logger.error("【iam调用】获取开发商应用接口异常", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<CommonVO> getTenantIdsBySids(Collection<Long> tenantSids) {
        String url = envProperties.getIamUri() + "/api/iam/v2/tenant/getname/list";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Unlike the other calls, the token comes from UserUtils.getToken() instead of a
        // parameter.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        HttpEntity<?> request = new HttpEntity<>(tenantSids, headers);

        try {
            ResponseEntity<List<CommonVO>> response = retryRestTemplate.exchange(
                url, HttpMethod.POST, request,
                new ParameterizedTypeReference<List<CommonVO>>() {
                }
            );
            return Optional.ofNullable(response.getBody()).orElseGet(Collections::emptyList);
        } catch (Exception e) {
            // Failures are not swallowed here: they become a BusinessException with the generic
            // business message and the cause.
            throw new BusinessException(CommonErrorCode.BUSINESS.getErrorMessage(), e);
        }
    }

    @Override
    public String getUserToken(String tenantId, String iamUri) {
        // Delegates entirely to DapHttpService with the same tenant id and URI.
        return dapHttpService.getUserToken(tenantId, iamUri);
    }

    @Override
    public AuthoredUser getUserInfo(String userToken, String iamUri) {
        // The given iamUri is used as is, with no fallback to the configured URI.
        String uri = iamUri + "/api/iam/v2/identity/token/analyze";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(headers);
            ResponseEntity<LoginInfo> response = restTemplate.exchange(uri, HttpMethod.POST, request, LoginInfo.class);
            // The caller's token is set on the parsed LoginInfo before its AuthoredUser is taken;
            // an empty body yields a new, blank AuthoredUser.
            return Optional.ofNullable(response.getBody()).map(x-> {
                x.setToken(userToken);
                return x.getAuthoredUser();
            }).orElse(new AuthoredUser());
        } catch (Exception e) {
            // Any exception, from the exchange or from reading the body, is reported as an invalid
            // user token together with the called URI.
            throw new ThirdCallException(CommonErrorCode.USER_TOKEN_INVALID, uri, e);
        }
    }
}
