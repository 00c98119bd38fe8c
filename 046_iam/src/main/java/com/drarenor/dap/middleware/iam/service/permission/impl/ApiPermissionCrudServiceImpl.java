/*
 * Stores and reads row and column permissions per API for a user within a tenant and app, building
 * on BaseEntityWithUnionKeyManagerService. Query and delete both reject a blank user, tenant or
 * app id with IllegalArgumentException before touching the repository.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.ApiPermission;
import com.drarenor.dap.middleware.iam.repository.ApiPermissionRepository;
import com.drarenor.dap.middleware.iam.service.permission.ApiPermissionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiPermissionCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<ApiPermission> implements ApiPermissionCrudService {

    @Autowired
    private  ApiPermissionRepository apiPermissionRepository;

    /**
     * Names the four fields of the union key for ApiPermission: user, tenant, app and API.
     */
    protected UnionKey createUnionKey(){

        return UnionKey.create().apply(ApiPermission.class)
                .add("user_id")
                .add("tenant_id")
                .add("appId")
                .add("api");
    }

    @Override
    protected ApiPermissionRepository getRepository() {
        return apiPermissionRepository;
    }

    @Override
    public List<ApiPermissionQueryResultVO>  getApiPermissionsByUserIdAndTenantIdAndAppId(String userId, String tenantId, String appId) {
        // isAnyBlank also treats null and whitespace-only ids as missing.
        if(StringUtils.isAnyBlank(userId,tenantId,appId)){

            throw new IllegalArgumentException("parameters have null");
        }

        // Each row is read by position: 0 sid, 1 api, 2 row permission, 3 column permission, so
        // the query's select order must match.
        List<Object[]> objList = apiPermissionRepository.findDataPermissionsByUserIdAndTenantIdAndAppId(userId, tenantId, appId);
        List<ApiPermissionQueryResultVO> result = new ArrayList<>();
        // A null or empty query result yields an empty list, never null.
        if(objList!=null&&objList.size()>0){

            for (Object[] rowOjb:objList){
                ApiPermissionQueryResultVO apiVO = new ApiPermissionQueryResultVO();
                apiVO.setSid((Long)rowOjb[0]);
                apiVO.setApi((String)rowOjb[1]);
                apiVO.setRowPermission((String)rowOjb[2]);
                apiVO.setColPermission((String)rowOjb[3]);
                result.add(apiVO);
            }
        }
        return result;
    }

    @Override
    public void deleteApiPermissionsByUserIdAndTenantIdAndAppId(String userId, String tenantId, String appId) {
        if(StringUtils.isAnyBlank(userId,tenantId,appId)){

            throw new IllegalArgumentException("parameters have null");
        }

        // Removes the records matched by the user, tenant and app ids.
        apiPermissionRepository.deleteByUserIdAndTenantIdAndAppId(userId,tenantId,appId);
    }
}
