package com.drarenor.dap.nest.kernel.core.util;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import org.slf4j.helpers.MessageFormatter;

public class DwThrowableUtil {

    private DwThrowableUtil() {
    }

    /**
     * Logs the message and throws it.
     */
    public static void throwRunLog(String format, Object... args) {
        // {} placeholders are filled from args in order, as SLF4J does.
        String message = MessageFormatter.arrayFormat(format, args).getMessage();
        DwLog.error(message);
        throw new DwException(message);
    }

    /**
     * @return the first {@link DwException} in the cause chain, else the root cause
     */
    public static Throwable getCause(Throwable throwable) {
        Throwable cause = throwable;
        // Stops at a cause that is its own cause; throwable must not be null.
        while (!(cause instanceof DwException) && null != cause.getCause() && cause != cause.getCause()) {
            cause = cause.getCause();
        }
        return cause;
    }
}
