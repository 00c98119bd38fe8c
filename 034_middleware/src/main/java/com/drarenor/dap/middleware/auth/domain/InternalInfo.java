package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.DapSign;

/**
 * Signed arguments of an internal call (header {@code AUTH_ARG}): the user and app the calling
 * service acts for.
 */
public class InternalInfo extends DapSign {

    /**
     * Timestamp, nonce and sign come from DapSign, and VerifyUtils.sign requires all three.
     */
    private AuthoredUser user;
    private AuthoredSys sys;

    public AuthoredUser getUser() {
        return user;
    }

    public void setUser(AuthoredUser user) {
        this.user = user;
    }

    public AuthoredSys getSys() {
        return sys;
    }

    public void setSys(AuthoredSys sys) {
        this.sys = sys;
    }
}
