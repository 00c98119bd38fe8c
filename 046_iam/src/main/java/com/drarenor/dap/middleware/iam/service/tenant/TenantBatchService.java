package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.auth.AuthoredUser;

import java.util.List;

/**
 * Both calls take the acting user and a list of user sids.
 */
public interface TenantBatchService {

    void batchDelUserFromTenant(AuthoredUser user, List<Long> userToDel);

    void batchDisableUserFromTenant(AuthoredUser user, List<Long> userToDisable);
}
