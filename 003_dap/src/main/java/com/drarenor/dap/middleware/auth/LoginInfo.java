package com.drarenor.dap.middleware.auth;

import java.io.Serializable;

/**
 * Result of IAM's token analysis: the user and the app a request is authenticated as.
 */
public class LoginInfo implements Serializable {

    private AuthoredUser authoredUser;
    private AuthoredSys sys;

    /**
     * Puts the token the analysis was made for into the user, which the response does not carry.
     */
    public void setToken(String token) {
        if (authoredUser != null) {
            authoredUser.setToken(token);
        }
    }

    public AuthoredUser getAuthoredUser() {
        return authoredUser;
    }

    public void setAuthoredUser(AuthoredUser authoredUser) {
        this.authoredUser = authoredUser;
    }

    public AuthoredSys getSys() {
        return sys;
    }

    public void setSys(AuthoredSys sys) {
        this.sys = sys;
    }
}
