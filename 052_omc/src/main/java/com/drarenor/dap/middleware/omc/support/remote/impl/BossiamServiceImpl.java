package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.support.remote.BossiamService;
import com.drarenor.dap.middleware.omc.util.HttpUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class BossiamServiceImpl implements BossiamService {

    private static final String TENANTS = "/api/boss/v1/tenants";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public List<TenantVO> getBossTenants(Map<String, String> params) {
        UriComponentsBuilder uri = UriComponentsBuilder.fromHttpUrl(envProperties.getBossiamUri() + TENANTS);
        params.forEach(uri::queryParam);
        TenantVO[] tenants = restTemplate.exchange(uri.toUriString(), HttpMethod.GET, HttpUtil.getHttpEntity(null), TenantVO[].class).getBody();
        return tenants == null ? Collections.emptyList() : Arrays.asList(tenants);
    }

    @Override
    public List<TenantVO> getBossTenantsSimple(List<String> tenantIds) {
        if (tenantIds.isEmpty()) {
            return Collections.emptyList();
        }
        TenantVO[] tenants = restTemplate.postForObject(envProperties.getBossiamUri() + TENANTS + "/simple", HttpUtil.getHttpEntity(tenantIds), TenantVO[].class);
        return tenants == null ? Collections.emptyList() : Arrays.asList(tenants);
    }
}
