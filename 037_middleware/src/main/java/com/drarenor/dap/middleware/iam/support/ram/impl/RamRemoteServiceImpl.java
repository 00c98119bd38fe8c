/*
 * Calls a remote RAM service over HTTP for route authorization, function-policy sync and search of
 * policy-related APIs. Single checks go through DapHttpService. The bulk tenant check, the sync
 * and the search each post JSON with RestTemplate to a path under the configured RAM URI, carrying
 * the current user's token in a header. Each RestTemplate call wraps any failure, including a
 * missing response body, in ThirdCallException together with the target URI. The request method
 * and path are read from the current servlet request when one is bound.
 */
package com.drarenor.dap.middleware.iam.support.ram.impl;

import com.drarenor.dap.middle.ram.util.WebUtils;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.RamRequestInfo;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * The bean is registered only when dap.middleware.ram.version is v2; with any other value this
 * RamService implementation is absent.
 */
@ConditionalOnProperty(prefix = "dap.middleware.ram", value = "version", havingValue = "v2")
@Service
public class RamRemoteServiceImpl implements RamService {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Answers whether a target of the given type and id may call the method and path, by
     * delegating the policy analysis to DapHttpService.
     */
    public boolean targetCanAccessPath(String targetType, String targetId, String method, String path) {
        return dapHttpService.policyAnalyze(targetType,targetId, method, path);
    }

    /**
     * Outside a servlet request the app, method and path stay unset, and only the user, system and
     * prior result are sent for analysis.
     */
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys sys) {
        HttpServletRequest request = WebUtils.getRequest();
        RamRequestInfo requestInfo = new RamRequestInfo();
        if(request != null) {
            requestInfo.setAppId(envProperties.getAppName());
            requestInfo.setMethod(request.getMethod());
            requestInfo.setPath(request.getRequestURI());
        }
        requestInfo.of(user, sys);
        requestInfo.setAuthResult(authResult);
        return dapHttpService.authAnalyze(requestInfo);
    }

    /**
     * Checks one user against several tenants in a single remote call and maps each tenant id to
     * ok() of its result. Duplicate tenant ids collapse into one entry, and the returned map holds
     * only the keys that the service answers for.
     */
    @Override
    public Map<String, Boolean> processAuth(String userId, List<String> tenantIds, AuthoredSys sys) {
        HttpServletRequest request = WebUtils.getRequest();
        Map<String, RamRequestInfo> requestInfos = new HashMap<>();
        AuthoredUser authoredUser = new AuthoredUser();
        authoredUser.setUserId(userId);
        tenantIds.forEach(tenantId -> {
            RamRequestInfo requestInfo = new RamRequestInfo();
            if(request != null) {
                requestInfo.setAppId(envProperties.getAppName());
                requestInfo.setMethod(request.getMethod());
                requestInfo.setPath(request.getRequestURI());
            }
            // One AuthoredUser instance is reused across iterations; only its tenant id changes
            // before each requestInfo.of call.
            authoredUser.setTenantId(tenantId);
            requestInfo.of(authoredUser, sys);
            // Each tenant starts from an empty AuthResult rather than from a prior result.
            requestInfo.setAuthResult(AuthResult.of());
            requestInfos.put(tenantId, requestInfo);
        });

        String uri = envProperties.getRamUri() + "/api/ram/v2/access/auths/analyze";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<?> httpEntity = new HttpEntity<>(requestInfos, headers);

            ResponseEntity<StdData<Map<String, AuthResult>>> response = restTemplate.exchange(uri,
                    HttpMethod.POST,
                    httpEntity,
                    new ParameterizedTypeReference<StdData<Map<String, AuthResult>>>() {});
            Map<String, Boolean> responseMap = new HashMap<>();
            // A null body or null data throws here, and the catch below rethrows it as
            // ThirdCallException.
            response.getBody().getData().forEach((key,value)->{
                responseMap.put(key, value.ok());
            });
            return responseMap;
        } catch (Exception e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }

    /**
     * Pushes an app function policy and its API list to RAM. An empty list returns before any
     * request is made, while a null list fails inside the try and surfaces as ThirdCallException.
     */
    public void createRouteWithPolicy(String appId, String policyId, String policyName, List<MetadataApiVO> apiList) {
        String uri = envProperties.getRamUri() + "/api/ram/v2/policy/sync/function";
        try {
            if(apiList.isEmpty()) {
                return;
            }
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("app", appId);
            paramsMap.put("id", policyId);
            paramsMap.put("name", policyName);
            paramsMap.put("apiInfos", apiList);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<?> httpEntity = new HttpEntity<>(paramsMap, headers);

            // The response is read as Object and ignored, so only a thrown error signals failure.
            restTemplate.postForObject(uri, httpEntity, Object.class);
        } catch (Exception e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }

    /**
     * Searches RAM for APIs related to the given target. The targetUri is sent under the policyId
     * key, and the showAll and paging values are passed as given.
     */
    @Override
    public PageData<?> getGoodsRelatedApis(String targetUri, Boolean showAll, Integer pageNum, Integer pageSize) {
        String uri = envProperties.getRamUri() + "/api/ram/v2/pr/search";
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("policyId", targetUri);
            paramsMap.put("showAll", showAll);
            paramsMap.put("pageNum", pageNum);
            paramsMap.put("pageSize", pageSize);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<?> httpEntity = new HttpEntity<>(paramsMap, headers);

            ResponseEntity<StdData<PageData>> response = restTemplate.exchange(uri,
                    HttpMethod.POST,
                    httpEntity,
                    new ParameterizedTypeReference<StdData<PageData>>() {});

            // Returns only the data part of the StdData envelope; the raw PageData type leaves its
            // element type unknown to callers.
            return response.getBody().getData();
        } catch (Exception e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }
}
