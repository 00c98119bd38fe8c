/*
 * Fetches BOSS IAM tenant records for a list of tenant IDs through the RestTemplate bean named
 * dapRetryRestTemplate. The caller supplies the base URI and the user token. The token travels as
 * a header, the IDs go as a JSON query parameter, and the paged reply is unwrapped to its list.
 * Every failure is logged and turned into an empty list, so callers cannot tell an error apart
 * from there being no matching tenants.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.support.remote.RemoteBossIamService;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * BOSSIAM远程调用实现
 */
@Service
public class RemoteBossIamServiceImpl implements RemoteBossIamService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteBossIamServiceImpl.class);

    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate dapRetryRestTemplate;

    @Override
    public List<TenantVO> getBossTenantQueryVos(String bossIamUri, String userToken, List<String> tenantIds) {
        HttpHeaders headers = new HttpHeaders();
        // The request carries only headers; no body is sent with the GET.
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(headers);

        // 查询所有的租户ID【分页方式】
        Map<String, Object> uriVariablesMap = new HashMap<>();
        uriVariablesMap.put("pageNum", 1);
        // A single page of size 9999 is requested. If the server honours that size, tenants beyond
        // the first 9999 are not fetched.
        uriVariablesMap.put("pageSize", 9999);
        // 参数：租户ID数组
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tenantIds", tenantIds);
        // The ID map is serialized to JSON, for example {"tenantIds":["t1","t2"]}, and supplied as
        // the value of the {params} template variable in the URL below.
        uriVariablesMap.put("params", JsonUtils.objToJson(paramsMap));
        String url = bossIamUri + "/api/boss/v1/tenants" + "?pageNum={pageNum}&pageSize={pageSize}&params={params}";
        try {
            ResponseEntity<PageSerializable<TenantVO>> responseEntity = dapRetryRestTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<PageSerializable<TenantVO>>() {
                    }, uriVariablesMap);
            // A null body and a body whose list is null both fall back to an empty list.
            return Optional.ofNullable(responseEntity.getBody()).map(PageSerializable::getList).orElse(Collections.emptyList());
        } catch (Exception e) {
            // Any exception is caught and logged with the URL and request body, and an empty list
            // is returned instead of throwing.
            LOGGER.error(ExceptionUtils.logError("【调用BOSSIAM】 查询所有租户[分页]", url, request.getBody(), e), e);
            return Collections.emptyList();
        }
    }

}
