package com.drarenor.dap.middleware.iam.support.obsolete.service;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.permission.UserDataPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;

/**
 * 获取用户数据权限 数据权限服务接口
 *
 */
public interface DataPermissionService {
    /**
     * 获取用户数据权限
     *
     * @param input 查询参数
     * @return 用户权限
     */
    UserDataPermissionResult getUserDataPermission(UserPermissionVO input, AuthoredUser authoredUser);
}
