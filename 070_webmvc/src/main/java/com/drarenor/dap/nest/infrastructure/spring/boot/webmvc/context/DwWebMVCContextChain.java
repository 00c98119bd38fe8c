/*
 * Carries an incoming servlet request into thread-bound context. Setup copies all request headers
 * into the shared map context chain before passing the request to the inherited handling. Teardown
 * clears that map context and the servlet-request thread-local from the servlet utility.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.context;

import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util.DwServletUtil;
import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util.DwSpringServletUtil;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.context.DwMapTargetContextChain;

import javax.servlet.http.HttpServletRequest;

public class DwWebMVCContextChain extends DwMapTargetContextChain<HttpServletRequest, DwWebMVCContextLink> {
    private DwWebMVCContextChain() {
    }

    /**
     * Passes all request headers to {@link DwMapContextChain}, then inherits the request itself.
     *
     * @param request {@link HttpServletRequest}
     */
    @Override
    public void inherit(HttpServletRequest request) {
        DwMapContextChain.getInstance().inherit(DwServletUtil.getAllHeaders(request));
        super.inherit(request);
    }

    /**
     * Teardown for inherit, clearing both the header map context and the stored request so nothing
     * carries over to later work on this thread.
     */
    public void removeChain() {
        DwMapContextChain.getInstance().remove();
        DwSpringServletUtil.getHttpServletRequestThreadLocal().remove();
    }

    public static DwWebMVCContextChain getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class Instance {
        private static final DwWebMVCContextChain instance = new DwWebMVCContextChain();
    }
}
