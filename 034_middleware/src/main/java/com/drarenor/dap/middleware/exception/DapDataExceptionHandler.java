package com.drarenor.dap.middleware.exception;

import cn.hutool.core.util.IdUtil;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.ErrorType;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.core.Ordered;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers database errors with a System {@link StdError} (500) whose message is the database's,
 * before the general exception handler sees them.
 */
@RestControllerAdvice
public class DapDataExceptionHandler implements Ordered {

    private static final Logger logger = LoggerFactory.getLogger(DapDataExceptionHandler.class);

    @Autowired
    private DapEnv dapEnv;

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler({DataAccessException.class, SQLException.class})
    public StdError data(HttpServletRequest req, Exception e) {
        // The same id goes into the log line and the response body, so an error a user reports can
        // be matched to its stack trace.
        final String expId = IdUtil.simpleUUID();
        logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
        StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), ErrorType.System.name(),
                CommonErrorCode.UNEXPECTED, req.getRequestURI());
        // The body carries the innermost cause's message, such as the JDBC driver's text, rather
        // than the Spring wrapper's.
        stdError.setMessage(NestedExceptionUtils.getMostSpecificCause(e).getMessage());
        stdError.setExpId(expId);
        // Debug details are added only when the active profile is exactly "dev". Any other value,
        // or null, leaves them out.
        if ("dev".equals(dapEnv.getActive())) {
            stdError.setDebugInfo(StdError.getDebugInfo(req, e));
        }
        return stdError;
    }

    /**
     * Spring gives precedence to the lower order value. This value must stay below the general
     * handler's, or that handler would answer data errors first.
     */
    @Override
    public int getOrder() {
        return DapExceptionOrderEnum.EXCEPTION_DATA.order();
    }
}
