/*
 * Forwards a user's app grants and revocations within a tenant to CacService in one batch call.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.user.UserBatchUpdateAuthorizationInfoVO;
import com.drarenor.dap.middleware.iam.service.user.UserApplicationService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserApplicationServiceImpl implements UserApplicationService {

    @Autowired
    private CacService cacService;

    @Override
    public void batchAddApplication(String tenantId, String userId, UserBatchUpdateAuthorizationInfoVO apps) {
        // A null request, or one with both lists empty, returns without calling the remote
        // service.
        if (apps == null || (apps.getAddAppIds().size()<=0 && apps.getDeleteAppIds().size()<=0)) {
            return;
        }
        cacService.batchUpdateAuthorization(tenantId, userId, apps.getAddAppIds(), apps.getDeleteAppIds());
    }
}
