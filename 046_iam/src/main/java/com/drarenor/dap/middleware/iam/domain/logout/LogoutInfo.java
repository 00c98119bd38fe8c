/*
 * Holds one nullable Boolean flag passed with a logout, read and written through plain accessors.
 */
package com.drarenor.dap.middleware.iam.domain.logout;

public class LogoutInfo {
    /**
     * 是否清理token
     */
    private Boolean clearAll;

    public Boolean getClearAll() {
        return clearAll;
    }

    public void setClearAll(Boolean clearAll) {
        this.clearAll = clearAll;
    }
}
