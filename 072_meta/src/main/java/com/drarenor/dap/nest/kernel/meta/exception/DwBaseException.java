package com.drarenor.dap.nest.kernel.meta.exception;

public class DwBaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; the cause is kept for the stack trace.
     */
    public DwBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
