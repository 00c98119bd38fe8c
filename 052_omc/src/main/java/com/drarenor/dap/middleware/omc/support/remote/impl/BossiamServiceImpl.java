package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.support.remote.BossiamService;
import com.drarenor.dap.middleware.omc.util.HttpUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class BossiamServiceImpl implements BossiamService {

    private static final String TENANTS = "/api/boss/v1/tenants";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public List<TenantVO> getBossTenants(Map<String, String> params) {
        return getTenants(params);
    }

    @Override
    public List<TenantVO> getBossTenantsSimple(List<String> tenantIds) {
        // An empty id list answers empty without calling BOSS.
        if (tenantIds.isEmpty()) {
            return Collections.emptyList();
        }
        return getTenants(Collections.singletonMap("tenantIds", tenantIds));
    }

    /**
     * BOSS's tenant list takes its condition as the JSON params and answers a page.
     */
    private List<TenantVO> getTenants(Map<String, ?> params) {
        // The JSON goes in as a URI template variable, so RestTemplate encodes it. Only one page
        // of up to 9999 is fetched, so tenants past that count are not returned.
        PageSerializable<TenantVO> page = restTemplate.exchange(envProperties.getBossiamUri() + TENANTS + "?pageNum=1&pageSize=9999&params={params}",
                HttpMethod.GET, HttpUtil.getHttpEntity(null), new ParameterizedTypeReference<PageSerializable<TenantVO>>() {
                }, JsonUtils.objToJson(params)).getBody();
        // A missing body or list reads as no tenants.
        return page == null || page.getList() == null ? Collections.emptyList() : page.getList();
    }
}
