/*
 * Answers the logfile actuator read operation with the error-level log resource from LogUtils, as
 * UTF-8 plain text, in place of the superclass's file lookup.
 */
package com.drarenor.dap.middleware.autoconfigure.actuate.logging;

import com.drarenor.dap.middleware.autoconfigure.actuate.util.LogUtils;

import java.io.File;

import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.boot.actuate.endpoint.web.annotation.WebEndpoint;
import org.springframework.boot.actuate.logging.LogFileWebEndpoint;
import org.springframework.boot.logging.LogFile;
import org.springframework.core.io.Resource;

/**
 * Extension of {@link LogFileWebEndpoint} that provide a {@code logFile} endpoint.
 */
@WebEndpoint(id = "logfile")
public class LogFileEndpoint extends LogFileWebEndpoint {

    public LogFileEndpoint(LogFile logFile, File externalFile) {
        super(logFile, externalFile);
    }

    /**
     * Replaces the inherited read operation. When this returns null, the actuator answers with 404
     * Not Found.
     */
    @ReadOperation(produces = "text/plain; charset=UTF-8")
    public Resource logFile() {
        return getLog("error");
    }

    private Resource getLog(String level) {
        Resource logFileResource = LogUtils.getLogFileResource(level);
        // A missing or unreadable resource becomes null rather than a resource that would fail
        // when streamed.
        if(logFileResource !=null && logFileResource.isReadable()) {
            return logFileResource;
        }

        return null;
    }

}
