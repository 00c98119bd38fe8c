/*
 * Base for handlers that check an ApiAccessUser; it holds the group service each subclass queries
 * for grants, policy routes and route patterns.
 */
package com.drarenor.dap.middle.ram.service.access.api;

import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middle.ram.service.core.RamBaseGroupService;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;

public abstract class RamApiPolicyHandler implements SecurityHandler<ApiAccessUser> {

    protected RamBaseGroupService ramBaseGroupService;

    public RamApiPolicyHandler(RamBaseGroupService ramBaseGroupService) {
        this.ramBaseGroupService = ramBaseGroupService;
    }
}
