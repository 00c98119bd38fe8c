/*
 * Fetches an application's initial role permissions from the host of a given back URI and returns
 * them as a list. It returns an empty list when no URI is given or the response body is empty.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.support.remote.AsscService;
import com.drarenor.dap.middleware.iam.support.remote.domain.RolePermissionVO;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.utils.URIUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class AsscServiceImpl implements AsscService {

    @Autowired
    private RestTemplate restTemplate;

    /**
     * 调用成本角色权限获取接口
     *
     * @param appId 应用id
     * @param backUri url
     * @return 调用成本角色权限获取接口
     */
    @Override
    public List<RolePermissionVO> getAsscRolePermission(String appId, String backUri){
        try {
            // A null, empty or whitespace-only backUri skips the remote call entirely.
            if(!StringUtils.hasText(backUri)){
                return Collections.emptyList();
            }
            String url = URIUtils.extractHost(new URI(backUri)) + "/api/app/" + appId + "/initialize/role/permission";
            RolePermissionVO[] result = restTemplate.getForObject(url, RolePermissionVO[].class);
            if(result!=null){
                return Arrays.asList(result);
            }
        } catch (URISyntaxException e) {
            // A malformed backUri surfaces as URL_ILLEGAL, carrying the offending value.
            throw new BusinessException(I18nError.URL_ILLEGAL, backUri);
        }
        return Collections.emptyList();
    }
}
