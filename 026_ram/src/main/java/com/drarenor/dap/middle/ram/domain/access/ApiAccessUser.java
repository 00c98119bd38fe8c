/*
 * Extends AccessUser with the developer tenant ID, held as a string with a plain getter and
 * setter.
 */
package com.drarenor.dap.middle.ram.domain.access;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;

public class ApiAccessUser extends AccessUser {

    /**
     * 开发租户ID
     */
    private String devTenantId;
    public String getDevTenantId() {
        return devTenantId;
    }

    public void setDevTenantId(String devTenantId) {
        this.devTenantId = devTenantId;
    }

}
