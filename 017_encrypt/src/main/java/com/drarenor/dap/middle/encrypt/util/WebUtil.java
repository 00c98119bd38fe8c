/*
 * Returns the servlet request that Spring has bound to the current thread, or null when the bound
 * attributes are not servlet-based.
 */
package com.drarenor.dap.middle.encrypt.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class WebUtil {

    /**
     * 获得HttpServletRequest
     *
     * @return HttpServletRequest
     */
    public static HttpServletRequest getRequest() {
        ServletRequestAttributes attributes = null;
        // currentRequestAttributes throws IllegalStateException when no request is bound, so the
        // null return below covers only non-servlet attributes.
        RequestAttributes requestAttr = RequestContextHolder.currentRequestAttributes();
        if (requestAttr instanceof ServletRequestAttributes) {
            attributes = (ServletRequestAttributes) requestAttr;
        }
        if (attributes != null) {
            return attributes.getRequest();
        }
        return null;
    }

}
