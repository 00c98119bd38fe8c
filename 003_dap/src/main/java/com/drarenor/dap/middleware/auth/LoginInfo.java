package com.drarenor.dap.middleware.auth;

import org.springframework.beans.BeanUtils;

/**
 * Result of IAM's token analysis: the user's fields and the app ({@code sys}) a request is
 * authenticated as. The answer does not carry the token; the caller sets it.
 */
public class LoginInfo extends AuthoredUser {

    private AuthoredSys sys;

    /**
     * The user of the analysis, with the token set on this info; null when it names no user.
     */
    public AuthoredUser getAuthoredUser() {
        // A userId of null together with sid 0 means the analysis named no user.
        if (getUserId() == null && getSid() == 0L) {
            return null;
        }
        AuthoredUser user = new AuthoredUser();
        // Copies the properties both classes share, including the token. sys has no counterpart
        // and is not copied. The result is a separate object.
        BeanUtils.copyProperties(this, user);
        return user;
    }

    public AuthoredSys getSys() {
        return sys;
    }

    public void setSys(AuthoredSys sys) {
        this.sys = sys;
    }
}
