package com.drarenor.dap.middleware.boss.service.user;

import com.drarenor.dap.middleware.iam.domain.tenant.UpdateTenantInfoVO;

/**
 * Pre-check run before a tenant's email is changed to an address that may already belong to a
 * user.
 */
public interface CheckUserService {

    /**
     * 校验用户是否可以修改租户的邮箱
     * @param updateTenantInfoVO 租户信息
     * @return false 用户或租户不存在  true 校验通过
     */
    boolean CheckUserForEmail(UpdateTenantInfoVO updateTenantInfoVO);
}
