/*
 * Queries over AuthApp records: a paged list filtered by a DTO, and a check that a tenant has a
 * given kind of single sign-on for an application.
 */
package com.drarenor.dap.middleware.iam.service.authapp;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.authapp.AuthAppDTO;
import com.github.pagehelper.PageSerializable;

public interface AuthAppService {

    PageSerializable list(Page page, AuthAppDTO dto);

    /**
     * 判断租户是否开通该应用指定类型的单点登录
     *
     * @param tenantId 租户ID
     * @return 是否开通
     */
    boolean existsByTenantIdAndSysIdAndType(String tenantId, String sysId, String type);
}
