/*
 * Serves the error log through the actuator web endpoint with id logfile. The constructor
 * arguments only go to the superclass, and the overridden read operation looks the file up through
 * LogUtils by type.
 */
package com.drarenor.dap.middleware.actuate.logging;

import com.drarenor.dap.middleware.actuate.util.LogUtils;

import java.io.File;

import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.boot.actuate.endpoint.web.annotation.WebEndpoint;
import org.springframework.boot.actuate.logging.LogFileWebEndpoint;
import org.springframework.boot.logging.LogFile;
import org.springframework.core.io.Resource;

/**
 * Log file endpoint that serves the error log.
 */
@WebEndpoint(id = "logfile")
public class LogFileEndpoint extends LogFileWebEndpoint {

    public LogFileEndpoint(LogFile logFile, File externalFile) {
        super(logFile, externalFile);
    }

    @Override
    @ReadOperation(produces = "text/plain; charset=UTF-8")
    public Resource logFile() {
        // The type is always error. The resource is sent as UTF-8 plain text, and the actuator
        // turns a null result into a not-found response.
        return getLog("error");
    }

    private Resource getLog(String type) {
        // only a readable log file is returned, otherwise null
        Resource resource = LogUtils.getLogFileResource(type);
        // The null check comes first, so a missing resource returns null instead of failing on
        // isReadable.
        return resource != null && resource.isReadable() ? resource : null;
    }

}
