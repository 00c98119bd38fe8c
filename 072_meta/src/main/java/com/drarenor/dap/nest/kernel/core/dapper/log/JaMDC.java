package com.drarenor.dap.nest.kernel.core.dapper.log;

/**
 * Older name of {@link DwMDC}.
 */
public class JaMDC extends DwMDC {
    /**
     * Private: the older name is used only for its static methods.
     */
    private JaMDC() {
    }
}
