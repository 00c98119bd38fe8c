package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

import java.util.List;

public interface TenantCrudService extends EntityWithIdManagerService<Tenant> {

    List<Tenant> queryTenantByOwnerUserSid(long userSid);

    /**
     * The enterprise type is a boxed Integer and so may be null.
     */
    Tenant findIndividualTenant(long ownerUserSid, Integer enterpriseType);

    List<Tenant> findBySourceTenantSid(long sourceTenantSid);

    Tenant findTenantByTenantId(String tenantId);

    List<Tenant> findBySidIn(List<Long> tenantSids);

    /**
     * Both the dealer flag and the sid are boxed here.
     */
    void updateDealerBySid(Boolean dealer, Long sid);
}
