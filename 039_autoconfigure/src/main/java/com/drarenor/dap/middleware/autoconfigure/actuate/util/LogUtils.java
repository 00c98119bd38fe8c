package com.drarenor.dap.middleware.autoconfigure.actuate.util;

import java.nio.file.Paths;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * The log files of the application: {@code <level>.log} in {@code logging.file.path} (system
 * property {@code LOG_PATH}), by default {@code logs}.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Level "error" gives logs/error.log by default; the file need not exist.
     */
    public static Resource getLogFileResource(String level) {
        // Without LOG_PATH the folder is relative to the working directory.
        String path = System.getProperty("LOG_PATH", "logs");
        return new FileSystemResource(Paths.get(path, level + ".log"));
    }
}
