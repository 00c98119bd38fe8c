/*
 * Base for path checks on AccessUser requests, holding the RamCoreService that subclasses query;
 * the no-argument constructor leaves it null for steps that need no lookups.
 */
package com.drarenor.dap.middle.ram.support.security.path;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;

public abstract class PathPolicyHandler<T extends AccessUser> implements SecurityHandler<T> {

    protected RamCoreService ramCoreService;

    public PathPolicyHandler() {}

    public PathPolicyHandler(RamCoreService ramCoreService) {
        this.ramCoreService = ramCoreService;
    }
}
