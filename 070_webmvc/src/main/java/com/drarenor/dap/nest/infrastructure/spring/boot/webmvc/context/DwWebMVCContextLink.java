package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.context;

import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util.DwSpringServletUtil;

import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the request the thread serves (listed in META-INF/services for {@link DwWebMVCContextChain}).
 */
public class DwWebMVCContextLink implements Consumer<HttpServletRequest> {

    @Override
    public void accept(HttpServletRequest request) {
        // Replaces whatever request the thread held before. A pooled thread keeps the value until
        // the next set or a remove.
        DwSpringServletUtil.getHttpServletRequestThreadLocal().set(request);
    }
}
