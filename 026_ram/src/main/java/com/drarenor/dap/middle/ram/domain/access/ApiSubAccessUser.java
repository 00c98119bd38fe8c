/*
 * Adds a billing AuthMode to ApiAccessUser; it reads TIME until it is set.
 */
package com.drarenor.dap.middle.ram.domain.access;

public class ApiSubAccessUser extends ApiAccessUser {

    private AuthMode authMode = AuthMode.TIME;

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

}
