package com.drarenor.dap.middleware.auth.filter;

import cn.hutool.core.util.IdUtil;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.DapLog;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Answers an exception that a later filter throws (authentication, access and parameter checks)
 * with a {@link StdError} body, as the MVC exception handler does for controllers: 401 for
 * {@link UnauthorizedException}, 429 for {@link RequestNotPermittedException} (the body's code being
 * the status), else 500.
 */
public class DapExceptionHandlerFilter extends OncePerRequestFilter implements Ordered {

    private final DapEnv dapEnv;

    public DapExceptionHandlerFilter(DapEnv dapEnv) {
        this.dapEnv = dapEnv;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // Catches only what runs after it in the chain, so its order must place it before the auth
        // filters.
        try {
            chain.doFilter(request, response);
        } catch (Exception e) {
            // A committed response has already sent its status and headers, so no JSON error can
            // replace it. The exception goes on to the container.
            if (response.isCommitted()) {
                throw e;
            }
            // A ServletException is unwrapped one level so that a DapException it carries still
            // maps to 401 or 429. A cause that is not an Exception leaves the wrapper in place.
            Exception cause = e instanceof ServletException && e.getCause() instanceof Exception
                    ? (Exception) e.getCause() : e;
            write(request, response, cause);
        }
    }

    private void write(HttpServletRequest request, HttpServletResponse response, Exception e) throws IOException {
        // The same id goes into the log line and the body, so an error a caller reports can be
        // found in the log.
        String expId = IdUtil.simpleUUID();
        logger.error(DapLog.of(e.getMessage(), expId, request).toString(), e);
        String app = dapEnv.getAppName() == null ? null : dapEnv.getAppName().toUpperCase();
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        StdError error;
        if (e instanceof DapException) {
            error = StdError.of(app, (DapException) e, request.getRequestURI());
            if (e instanceof UnauthorizedException) {
                status = HttpStatus.UNAUTHORIZED;
                // The body's code is replaced by the HTTP status. Other DapExceptions keep
                // StdError's code and are answered with 500, BusinessException among them.
                error.setCode(status.value());
            } else if (e instanceof RequestNotPermittedException) {
                status = HttpStatus.TOO_MANY_REQUESTS;
                error.setCode(status.value());
            }
        } else {
            error = StdError.of(app, ErrorType.Unexpected.name(), CommonErrorCode.UNEXPECTED, request.getRequestURI());
            error.setMessage(e.getMessage());
        }
        error.setExpId(expId);
        // Only an active profile of exactly "dev" adds debug info. A list such as "dev,local" does
        // not.
        if ("dev".equals(dapEnv.getActive())) {
            error.setDebugInfo(StdError.getDebugInfo(request, e));
        }
        response.setStatus(status.value());
        // The encoding has to be set before getWriter is called, or the servlet container ignores
        // it.
        response.setCharacterEncoding("UTF-8");
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(JsonUtils.objToJson(error));
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.EXCEPTION_HANDLER.order();
    }
}
