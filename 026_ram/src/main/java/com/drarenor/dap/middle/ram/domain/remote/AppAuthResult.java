package com.drarenor.dap.middle.ram.domain.remote;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import java.time.LocalDateTime;

/**
 * CAC's answer whether a tenant's user may use an app (tenant/user/goods/check).
 */
public class AppAuthResult extends AuthResult {

    private boolean success;
    private String noAuthType;
    private LocalDateTime expiredDateTime;

    /**
     * Sets the auth type from the answer: success is AppOk, "expired" AppExpired, "noAuthorization"
     * AppNoneUser, any other refusal AppNone.
     */
    public AuthResult flushAuthType() {
        // success decides first, whatever noAuthType says.
        if (success) {
            setAuthType(AuthType.AppOk);
        } else if ("expired".equals(noAuthType)) {
            setAuthType(AuthType.AppExpired);
        } else if ("noAuthorization".equals(noAuthType)) {
            setAuthType(AuthType.AppNoneUser);
        } else {
            // Also covers a null noAuthType and any value that is not an exact, case-sensitive
            // match.
            setAuthType(AuthType.AppNone);
        }
        // Returns this same object, now with its auth type set.
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNoAuthType() {
        return noAuthType;
    }

    public void setNoAuthType(String noAuthType) {
        this.noAuthType = noAuthType;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }
}
