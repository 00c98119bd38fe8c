/*
 * Spring Security token with two states: an unauthenticated login request wrapping a LoginUser,
 * and an authenticated token wrapping an IamAuthoredUser plus its authorities. The credentials,
 * details and principal getters pick their source by isAuthenticated, so each state reads only the
 * object its own constructor set.
 */
package com.drarenor.dap.middleware.iam.support.auth.domain;

import com.drarenor.dap.middleware.iam.domain.login.LoginUser;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

public class IamAuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 500L;

    private IamAuthoredUser user;

    private LoginUser loginUser;

    public IamAuthenticationToken(IamAuthoredUser user, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.user = user;
        // Calls the superclass setter directly because the override below rejects true, which
        // makes this constructor the only way to get an authenticated token.
        super.setAuthenticated(true);
    }


    public IamAuthenticationToken(LoginUser loginUser) {
        super(null);
        this.loginUser = loginUser;
        setAuthenticated(false);
    }

    public IamAuthoredUser getUser() {
        return this.user;
    }

    public LoginUser getLoginUser() {
        return this.loginUser;
    }

    @Override
    public Object getCredentials() {
        return this.isAuthenticated() ? "" : this.loginUser.getPassword();
    }

    @Override
    public Object getDetails() {
        return this.isAuthenticated() ? this.user : this.loginUser;
    }

    @Override
    public Object getPrincipal() {
        return this.isAuthenticated() ? this.user.getUserId() : this.loginUser.getUserId();
    }

    /**
     * Only false is accepted, so a login-request token can never be promoted in place.
     */
    public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
        if (isAuthenticated) {
            throw new IllegalArgumentException(
                    "Cannot set this token to trusted - use constructor which takes a GrantedAuthority list instead");
        } else {
            super.setAuthenticated(false);
        }
    }

    @Override
    public void eraseCredentials() {
        // Runs first, while both user fields are still set, and only then drops the references to
        // both.
        super.eraseCredentials();
        loginUser = null;
        user = null;
    }

}
