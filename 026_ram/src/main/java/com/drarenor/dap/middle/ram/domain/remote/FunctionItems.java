/*
 * Wraps a list of FunctionItem permissions; the list is stored and returned as given and may be
 * null.
 */
package com.drarenor.dap.middle.ram.domain.remote;

import java.util.List;

public class FunctionItems {
    private List<FunctionItem> permissions;

    public List<FunctionItem> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<FunctionItem> permissions) {
        this.permissions = permissions;
    }
}
