package com.drarenor.dap.nest.kernel.core.dapper.log;

import com.drarenor.dap.nest.kernel.meta.function.DwFunctionR;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The nest log ("dapper"), and the business log ("dapper.biz").
 */
public class DwLog {

    private static final Logger log = LoggerFactory.getLogger("dapper");
    private static final Logger bizLog = LoggerFactory.getLogger("dapper.biz");

    /**
     * Protected so the older-name subclasses can extend it.
     */
    protected DwLog() {
    }

    public static Logger get() {
        return log;
    }

    public static void info(String format, Object... args) {
        log.info(format, args);
    }

    public static void warn(String format, Object... args) {
        log.warn(format, args);
    }

    public static void error(String format, Object... args) {
        log.error(format, args);
    }

    public static void biz(String format, Object... args) {
        bizLog.info(format, args);
    }

    /**
     * The supplier runs only when the biz logger has info enabled, so an expensive message costs
     * nothing while it is off.
     */
    public static void biz(DwFunctionR<String> message) {
        if (bizLog.isInfoEnabled()) {
            bizLog.info(message.apply());
        }
    }
}
