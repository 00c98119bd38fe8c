/*
 * Turns API permission requests into calls on ApiPermissionCrudService. Adding creates one record
 * per supplied permission map, while query and delete pass the user, tenant and app ids straight
 * through. getApiPermissionQueryVOByUser builds those ids from a logged-in user, so its result can
 * feed the query and delete methods.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionVO;
import com.drarenor.dap.middleware.iam.entity.ApiPermission;
import com.drarenor.dap.middleware.iam.service.permission.ApiPermissionCrudService;
import com.drarenor.dap.middleware.iam.service.permission.ApiPermissionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiPermissionServiceImpl implements ApiPermissionService {

  private static final Logger logger = LoggerFactory.getLogger(ApiPermissionServiceImpl.class);

    @Autowired
    private  ApiPermissionCrudService apiPermissionCrudService;


    @Override
    public List<Long> addApiPermission(ApiPermissionVO apiPermissionVO) {

        String userId = apiPermissionVO.getUserId();
        String tenantId = apiPermissionVO.getTenantId();
        String appId = apiPermissionVO.getAppId();
        // A raw list: each element is cast to Map<String,String>, so every entry is expected to be
        // a string map.
        List dataPermissions = apiPermissionVO.getDataPermissions();
        // These hold only the current entry's values and are reassigned on every iteration.
        String apiPath="",rowPerm="",colPerm="";
        List<Long> result = new ArrayList<>();
        for(Object obj:dataPermissions){

            Map<String,String> apiMap = (Map<String,String>)obj;

            apiPath = apiMap.get("api");
            // A missing rowPermission or colPermission key yields null, just as get would.
            rowPerm = apiMap.getOrDefault("rowPermission",null);
            colPerm = apiMap.getOrDefault("colPermission",null);

            ApiPermission apiPermission = new ApiPermission(userId, tenantId, appId, apiPath, rowPerm, colPerm);
            // Sids are collected in input order, one per entry; an empty list creates nothing and
            // returns an empty result.
            long apiSid = apiPermissionCrudService.create(apiPermission);
            result.add(apiSid);
        }

        return  result;
    }

    @Override
    public List<ApiPermissionQueryResultVO> getApiPermission(ApiPermissionQueryVO apiPermissionQueryVO) {
        String userId = apiPermissionQueryVO.getUserId();
        String tenantId = apiPermissionQueryVO.getTenantId();
        String appId = apiPermissionQueryVO.getAppId();

        // A blank user, tenant or app id is rejected by the crud service with
        // IllegalArgumentException.
        return apiPermissionCrudService.getApiPermissionsByUserIdAndTenantIdAndAppId(userId,tenantId,appId);
    }

    @Override
    public void deleteApiPermission(ApiPermissionQueryVO apiPermissionQueryVO) {

        String userId = apiPermissionQueryVO.getUserId();
        String tenantId = apiPermissionQueryVO.getTenantId();
        String appId = apiPermissionQueryVO.getAppId();

        // Same blank-id rule as the query; the delete is scoped to the user, tenant and app
        // triple.
        apiPermissionCrudService.deleteApiPermissionsByUserIdAndTenantIdAndAppId(userId,tenantId,appId);
    }

    @Override
    public ApiPermissionQueryVO getApiPermissionQueryVOByUser(LoginUser user) {
        //获取userId;
        String userId = user.getUserId();

        //获取租户id;
        String tenantId = user.getTenantId();

        //获取appId;
        String appId = user.getApp().getId();

        // Rejects the user if any of the three ids is null, empty or whitespace.
        if(StringUtils.isAnyBlank(userId, tenantId, appId)){

            throw new IllegalArgumentException("parameters' values have null");
        }

        // The result carries exactly the ids getApiPermission and deleteApiPermission read.
        return new ApiPermissionQueryVO(userId, tenantId, appId);
    }
}
