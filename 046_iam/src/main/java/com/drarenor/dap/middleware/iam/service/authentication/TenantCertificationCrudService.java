package com.drarenor.dap.middleware.iam.service.authentication;

import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * CRUD for TenantCertification; the finders look up the single certification by tenant sid or by
 * account ID.
 */
public interface TenantCertificationCrudService extends EntityManagerService<TenantCertification> {

    /**
     * 查询租户认证表
     * @param tenantSid 租户sid
     * @return TenantCertification
     */
    TenantCertification findByTenantSid(long tenantSid);

    /**
     * 查询租户认证表
     * @param accountId 账号ID
     * @return TenantCertification
     */
    TenantCertification findByAccountId(String accountId);

    /**
     * 查询是否存在该统编
     * @param businessAccountingNo 统编
     * @return boolean
     */
    boolean existsTenantCertificationByBusinessAccountingNo(String businessAccountingNo);

    /**
     * 查询该租户认证信息是否存在
     * @param tenantSid 租户sid
     * @return boolean
     */
    boolean existsByTenantSid(long tenantSid);

}
