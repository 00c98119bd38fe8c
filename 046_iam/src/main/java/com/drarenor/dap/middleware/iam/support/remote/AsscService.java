package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.support.remote.domain.RolePermissionVO;

import java.util.List;

/**
 * @Description 权限服务接口
 */
public interface AsscService {

    /**
     * platform auth
     *
     * @param tenantId
     * @param appCode
     */
    List<RolePermissionVO> getAsscRolePermission(String tenantId, String appCode);
}
