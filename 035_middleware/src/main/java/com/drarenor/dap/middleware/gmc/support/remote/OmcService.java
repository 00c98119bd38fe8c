package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
public interface OmcService {
    /**
     * Adds a pre-order for sysId as the given user.
     */
    void addPreOrder(String sysId, AuthoredUser authoredUser);
}
