package com.drarenor.dap.middle.cloud.exception;

import cn.hutool.core.util.IdUtil;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.exception.DapExceptionOrderEnum;
import com.drarenor.dap.middleware.exception.DapLog;
import com.drarenor.dap.middleware.exception.StdError;

import feign.FeignException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers a failed Feign call with a System {@link StdError} (500) carrying the remote answer,
 * before the general exception handler sees it.
 */
@RestControllerAdvice
public class DapCloudExceptionHandler implements Ordered {

    private static final Logger logger = LoggerFactory.getLogger(DapCloudExceptionHandler.class);

    @Autowired
    private DapEnv dapEnv;

    /**
     * Always 500, whatever status the remote service answered with.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(FeignException.class)
    public StdError feign(HttpServletRequest req, FeignException e) {
        // The same id goes into the log line and the response, so a client report can be matched
        // to its stack trace.
        final String expId = IdUtil.simpleUUID();
        logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
        // The upper-cased application name marks which service produced the error.
        StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), ErrorType.System.name(),
                CommonErrorCode.REMOTE_UNEXPECTED, req.getRequestURI());
        // The remote exception's message is passed on to the client.
        stdError.setMessage(e.getMessage());
        stdError.setExpId(expId);
        // Debug details are added only when the active profile is exactly "dev".
        if ("dev".equals(dapEnv.getActive())) {
            stdError.setDebugInfo(StdError.getDebugInfo(req, e));
        }
        return stdError;
    }

    @Override
    public int getOrder() {
        // This order makes Spring consult this advice before the general exception handler.
        return DapExceptionOrderEnum.EXCEPTION_CLOUD.order();
    }
}
