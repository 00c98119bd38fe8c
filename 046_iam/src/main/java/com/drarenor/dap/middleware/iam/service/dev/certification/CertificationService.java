/*
 * Single-method contract that yields the DevCertificationDO for a tenant sid, saving a default
 * one.
 */
package com.drarenor.dap.middleware.iam.service.dev.certification;

import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;

public interface CertificationService {
    /**
     * 保存默认租户信息
     * @param tenantSid
     */
    DevCertificationDO saveDefaultTenant(Long tenantSid);
}
