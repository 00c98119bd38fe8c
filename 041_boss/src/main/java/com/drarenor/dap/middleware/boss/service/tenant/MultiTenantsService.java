package com.drarenor.dap.middleware.boss.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.MultiTenantsVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

/**
 * 多tenant授权
 */
public interface MultiTenantsService {

    /**
     * Every operation works from the source tenant, the acting user and the same MultiTenantsVO;
     * getMaxSubTenantNumber needs only the source sid.
     */
    void creatSubTenantsBySource(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO);

    void checkMissingPlatform(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO);

    Integer getMaxSubTenantNumber(Long sourceTenantSid);

    void copyAppAuth(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO);

    void createPendingPreOrders(Tenant sourceTenant, User user, MultiTenantsVO multiTenantsVO);
}
