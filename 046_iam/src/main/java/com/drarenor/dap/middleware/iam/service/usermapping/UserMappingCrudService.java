package com.drarenor.dap.middleware.iam.service.usermapping;

import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * A user's account in another app; the union key is (tenantSid, userSid, appId, account).
 */
public interface UserMappingCrudService extends EntityWithUnionKeyManagerService<UserMapping> {

    /**
     * Matches every app; several mappings can come back.
     */
    List<UserMapping> findByTenantSidAndUserSidAndAccount(long tenantSid, long userSid, String account);
}
