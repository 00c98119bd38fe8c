package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface UserInTenantCrudService extends EntityManagerService<UserInTenant> {

    /**
     * The union-key methods here take the tenant sid first, then the user sid. Both are long, so a
     * swap still compiles.
     */
    UserInTenant findByUnionKey(long tenantSid, long userSid);

    void deleteByUnionKey(long tenantSid, long userSid);

    boolean existsByUnionKey(long tenantSid, long userSid);

    void enable(long tenantSid, long userSid);

    void disable(long tenantSid, long userSid);

    void batchDisable(long tenantSid, List<Long> userSid);

    List<UserInTenant> queryUserJoinedTenant(long userSid);

    void createUserInTenant(long tenantSid, long userSid, boolean userType);

    void changeTenantVisibility(long tenantSid, long userSid, boolean tenantVisible);
}
