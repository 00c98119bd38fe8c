/*
 * Lets a servlet request through unless token checking is enabled and its servlet path requires
 * verification, in which case the token validator decides.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.authentication;

import com.drarenor.dap.nest.infrastructure.authentication.token.DwTokenAuthentication;

import javax.servlet.http.HttpServletRequest;

public class DwAuthenticationWebMVCProcessor {
    public static boolean validate(HttpServletRequest httpRequest) throws Throwable {
        if (!DwTokenAuthentication.isEnabled()) return true;
        if (!DwTokenAuthentication.isNeedVerifyByRestApiPath(httpRequest.getServletPath())) return true;
        // A failed check can only surface as a thrown Throwable, since true is returned on every
        // path.
        DwTokenAuthentication.validate();
        return true;
    }
}
