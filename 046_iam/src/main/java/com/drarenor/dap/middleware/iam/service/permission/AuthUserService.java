package com.drarenor.dap.middleware.iam.service.permission;

import java.util.List;

public interface AuthUserService {

    /**
     * Takes the tenant's string id, not its sid.
     */
    List<String> getUsersEmail(String tenantId);
}
