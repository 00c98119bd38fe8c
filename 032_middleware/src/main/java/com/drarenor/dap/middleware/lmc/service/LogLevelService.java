package com.drarenor.dap.middleware.lmc.service;

/**
 * Changes the running application's log level.
 */
public interface LogLevelService {

    /**
     * @return the level now in force on the root logger
     */
    String updateLogLevel(String logLevel);
}
