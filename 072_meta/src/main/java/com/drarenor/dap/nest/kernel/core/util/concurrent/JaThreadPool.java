package com.drarenor.dap.nest.kernel.core.util.concurrent;

/**
 * Older name of {@link DwThreadPool}.
 */
public class JaThreadPool extends DwThreadPool {
    /**
     * Same static pool as DwThreadPool; this subclass adds no members.
     */
    private JaThreadPool() {
    }
}
