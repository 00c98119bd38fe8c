package com.drarenor.dap.middleware.boss.service.user;

import java.util.List;

/**
 * Looks up super-administrator email addresses per tenant, dropping entries without an at sign.
 */
public interface UserEmailService {

    /**
     * 根据租户Ids 获取超级管理员邮箱
     * @param tenantIds 租户Id集合
     * @return 邮箱集合
     */
    List<String> getSuperAdminEmail(List<String> tenantIds);

    /**
     * 根据租户Id 获取超级管理员邮箱
     * @param tenantId 租户Id
     * @return 邮箱集合
     */
    List<String> getSuperAdminEmail(String tenantId);
}
