package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middleware.support.DapSecuritySupport;

/**
 * The RAM access check of {@code dap.middleware.ram.version=v2}: {@link DapAccessCheckFilter},
 * which sends every request that is not allowed outright to {@code ramCheckV2}.
 */
public class RamV2AccessCheckFilter extends DapAccessCheckFilter {

    /**
     * All behaviour is DapAccessCheckFilter's. Only the type tells the v2 filter apart.
     */
    public RamV2AccessCheckFilter(DapSecuritySupport dapSecuritySupport) {
        super(dapSecuritySupport);
    }
}
