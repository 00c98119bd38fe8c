package com.drarenor.dap.nest.kernel.core.dapper.log;

/**
 * Older name of {@link DwLog}.
 */
public class JaLog extends DwLog {
    /**
     * Private: the older name is used only for its static methods.
     */
    private JaLog() {
    }
}
