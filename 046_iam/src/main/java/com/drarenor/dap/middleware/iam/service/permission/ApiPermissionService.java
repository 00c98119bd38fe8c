package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionVO;

import java.util.List;

/**
 * Queries and deletes take the same ApiPermissionQueryVO. getApiPermissionQueryVOByUser builds one
 * from a logged-in user.
 */
public interface ApiPermissionService {

    List<Long> addApiPermission(ApiPermissionVO apiPermissionVO);

    List<ApiPermissionQueryResultVO> getApiPermission(ApiPermissionQueryVO apiPermissionQueryVO);

    void deleteApiPermission(ApiPermissionQueryVO apiPermissionQueryVO);

    ApiPermissionQueryVO getApiPermissionQueryVOByUser(LoginUser user);
}
