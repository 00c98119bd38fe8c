/*
 * Wraps an AuthoredUser as a Spring Security authentication that carries no authorities and is
 * marked authenticated on construction. The user serves as the details, and its user id serves as
 * the principal.
 */
package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredUser;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;

public class DapAuthenticationToken extends AbstractAuthenticationToken {

    private final AuthoredUser user;
    private static final long serialVersionUID = 500L;

    public DapAuthenticationToken(AuthoredUser user) {
        super(AuthorityUtils.NO_AUTHORITIES);
        this.user = user;
        super.setDetails(user);
        super.setAuthenticated(true);
    }


    public AuthoredUser getUser() {
        return user;
    }

    public Object getDetails() {
        return this.user;
    }

    public Object getPrincipal() {
        // A null user makes this throw NullPointerException, even though the constructor accepts
        // null.
        return this.user.getUserId();
    }

    public Object getCredentials() {
        return null;
    }
}
