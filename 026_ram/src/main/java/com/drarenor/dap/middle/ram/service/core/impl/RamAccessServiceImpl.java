/*
 * Sends an API access request to policy handlers chosen by its auth mode. In TIME mode the
 * optional API policy composite runs first and its result is checked, then the auth policy handler
 * runs. Any other mode runs only the optional sub-API composite. Both composites are optional
 * beans, and each step is skipped when its bean is absent.
 */
package com.drarenor.dap.middle.ram.service.core.impl;

import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.domain.access.AuthMode;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.service.access.api.RamApiPolicyHandlerComposite;
import com.drarenor.dap.middle.ram.service.access.apisub.RamApiSubPolicyHandlerComposite;
import com.drarenor.dap.middle.ram.service.core.RamAccessService;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RamAccessServiceImpl implements RamAccessService {

    @Autowired
    private AuthPolicyHandler authPolicyHandler;

    @Autowired(required = false)
    private RamApiSubPolicyHandlerComposite ramApiSubPolicyHandler;

    @Autowired(required = false)
    private RamApiPolicyHandlerComposite ramApiPolicyHandler;

    @Override
    public void api(ApiSubAccessUser request) {
        if (AuthMode.TIME == request.getAuthMode()) {
            if (ramApiPolicyHandler != null) {
                AccessResult result = ramApiPolicyHandler.handle(request);
                result.checkAccessResult();
            }
            authPolicyHandler.handle(request);
        } else {
            // With no sub-API composite bean, a non-TIME request returns here without any
            // handling.
            if (ramApiSubPolicyHandler != null) {
                ramApiSubPolicyHandler.handle(request);
            }
        }
    }
}
