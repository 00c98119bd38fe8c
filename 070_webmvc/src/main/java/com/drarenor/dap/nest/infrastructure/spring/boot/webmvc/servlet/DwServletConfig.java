package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.servlet;

import com.drarenor.dap.nest.infrastructure.authentication.processor.DwAuthenticationUrlMatcher;
import com.drarenor.dap.nest.kernel.core.config.DwConfig;

/**
 * Paths the servlet filter lets through without its entry log: dw.web.passPaths, comma separated,
 * '*' as wildcard.
 */
public class DwServletConfig {

    private DwServletConfig() {
    }

    public static boolean isPass(String uri) {
        // The patterns are read from the store on every call, so a changed dw.web.passPaths
        // applies at once.
        return DwAuthenticationUrlMatcher.isMatch(DwConfig.get("web.passPaths"), uri);
    }
}
