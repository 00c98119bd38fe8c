package com.drarenor.dap.middleware.lmc.service.impl;

import com.drarenor.dap.middleware.lmc.service.LogLevelService;

import java.util.Locale;

import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;

public class LogLevelServiceImpl implements LogLevelService {

    private static final LogLevelService INSTANCE = new LogLevelServiceImpl();

    public static LogLevelService logLevelInstance() {
        return INSTANCE;
    }

    @Override
    public String updateLogLevel(String logLevel) {
        // Case does not matter, so "debug" works. An unknown name throws IllegalArgumentException
        // and a null name throws NullPointerException, both before any level changes.
        LogLevel level = LogLevel.valueOf(logLevel.toUpperCase(Locale.ROOT));
        LoggingSystem loggingSystem = LoggingSystem.get(getClass().getClassLoader());
        loggingSystem.setLogLevel(LoggingSystem.ROOT_LOGGER_NAME, level);
        return level.name();
    }
}
