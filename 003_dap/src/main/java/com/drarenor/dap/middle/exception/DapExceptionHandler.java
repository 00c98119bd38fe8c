/*
 * Turns exceptions thrown from web handlers into a StdError JSON body, with one handler per
 * exception family. Every handler follows the same steps: make a fresh simple UUID as the
 * exception id, log the message with that id and the request, and build a StdError tagged with the
 * upper-cased application name and the request URI. It then sets the message and the id, so the id
 * a client quotes can be found in the log. Debug details are attached only when the active profile
 * is "dev". Spring picks the handler whose declared exception type is closest to the thrown one,
 * and getOrder ranks this advice among other advice beans.
 */
package com.drarenor.dap.middle.exception;

import cn.hutool.core.util.IdUtil;

import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.DapExceptionOrderEnum;
import com.drarenor.dap.middleware.exception.DapLog;
import com.drarenor.dap.middleware.exception.RequestNotPermittedException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.I18nUtils;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * <p>
 * 全局异常固定输出格式(异常编号)
 *
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
@RestControllerAdvice
public class DapExceptionHandler implements Ordered {

  private static final Logger logger = LoggerFactory.getLogger(DapExceptionHandler.class);

  /**
   * Supplies the application name, which is upper-cased into every error body, and the active
   * profile that decides whether debug info is attached.
   */
  @Autowired
  private DapEnv dapEnv;

  /**
   * Catch-all for any exception that no closer handler takes; with no method-level status, the
   * class-level annotation makes the HTTP status 500, matching the code set in the body.
   */
  @ExceptionHandler(Exception.class)
  public StdError unexpected(HttpServletRequest req, Exception e) {
    // The id is generated before logging so the log line and the returned body carry the same
    // value; here the throwable is logged with its stack trace.
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError
        .of(dapEnv.getAppName().toUpperCase(), ErrorType.Unexpected.name(),
            CommonErrorCode.UNEXPECTED,
            req.getRequestURI());
    stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
    // A NullPointerException often has no message, so its first stack frame is used instead, for
    // example "[NPE]com.example.Foo.bar(Foo.java:42)"; every other exception keeps its own
    // message, which may be null.
    stdError.setMessage(e instanceof NullPointerException
        ? "[NPE]" + e.getStackTrace()[0].toString() : e.getMessage());
    stdError.setExpId(expId);
    // Only an exact "dev" profile attaches request and exception details; "dev2" or a null profile
    // leaves the field unset.
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  /**
   * Both a missing route and an unsupported HTTP method answer 404 here, with ErrorType System and
   * no debug info.
   */
  @ResponseStatus(HttpStatus.NOT_FOUND)
  @ExceptionHandler({NoHandlerFoundException.class, HttpRequestMethodNotSupportedException.class})
  public StdError notFound(HttpServletRequest req, ServletException e) {
    final String expId = IdUtil.simpleUUID();
    // Logged without the throwable, so no stack trace is written for these misses.
    logger.error(DapLog.of(e.getMessage(), expId, req).toString());
    StdError stdError = StdError
        .of(dapEnv.getAppName().toUpperCase(), ErrorType.System.name(), CommonErrorCode.NOT_FOUND,
            req.getRequestURI());
    stdError.setCode(HttpStatus.NOT_FOUND.value());
    stdError.setMessage(e.getMessage());
    stdError.setExpId(expId);
    return stdError;
  }

  /**
   * Validation and binding failures both become a Business error with the VALIDATION code,
   * flattened into one message string.
   */
  @ExceptionHandler({ConstraintViolationException.class, BindException.class})
  public StdError validation(HttpServletRequest req, Exception e) {

    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString());

    // Fallback body carrying only the application name; whichever branch matches replaces it, so
    // it survives only if e is neither type.
    StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase());
    if (e instanceof ConstraintViolationException) {
      StringBuilder builder = new StringBuilder();
      for (ConstraintViolation<?> error : ((ConstraintViolationException) e)
          .getConstraintViolations()) {
        // Each violation adds "path: message; " in the set's iteration order; after trim, two
        // violations give e.g. "name: must not be null; age: must be positive;".
        builder.append(error.getPropertyPath()).append(": ")
            .append(error.getMessage())
            .append("; ");
      }
      stdError = StdError
          .of(dapEnv.getAppName().toUpperCase(), ErrorType.Business.name(),
              CommonErrorCode.VALIDATION, req.getRequestURI());
      stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
      stdError.setMessage(builder.toString().trim());
    } else if (e instanceof BindException) {
      StringBuilder builder = new StringBuilder();
      BindException methodArgumentNotValidException = (BindException) e;
      BindingResult result = methodArgumentNotValidException.getBindingResult();
      List<FieldError> fieldErrors = result.getFieldErrors();
      // Only field errors are read, as "field: defaultMessage; "; object-level errors of the
      // binding result are not included.
      for (FieldError error : fieldErrors) {
        builder.append(error.getField()).append(": ")
            .append(error.getDefaultMessage()).append("; ");
      }
      stdError = StdError
          .of(dapEnv.getAppName().toUpperCase(), ErrorType.Business.name(),
              CommonErrorCode.VALIDATION, req.getRequestURI());
      stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
      stdError.setMessage(builder.toString().trim());
    }
    // Runs on every path, including the fallback, so the body code here is 500 whatever branch
    // ran.
    stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    stdError.setExpId(expId);
    return stdError;
  }

  /**
   * Handles DapException and any subclass without a closer handler; the body's error fields are
   * built from the exception itself by StdError.of.
   */
  @ExceptionHandler(DapException.class)
  public StdError dapBase(HttpServletRequest req, DapException e) {
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), e, req.getRequestURI());
    stdError.setMessage(e.getMessage());
    stdError.setExpId(expId);
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  @ExceptionHandler(ThirdCallException.class)
  public StdError thirdCall(HttpServletRequest req, ThirdCallException e) {
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), e, req.getRequestURI());
    // Replaces the error code taken from the exception with the code CommonCode gives for the
    // upper-cased application name; the exception's instructors are copied into the body next.
    stdError.setErrorCode(CommonCode.valueOf(dapEnv.getAppName().toUpperCase()).getCode());
    stdError.setErrorInstructors(e.getInstructors());
    stdError.setMessage(e.getMessage());
    stdError.setExpId(expId);
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  /**
   * The DapException parameter means UnauthorizedException is a DapException subtype; this closer
   * match wins over dapBase and sets HTTP 401. DefaultDapHttpService raises it when IAM or RAM
   * answer a token or access check with an error status.
   */
  @ResponseStatus(HttpStatus.UNAUTHORIZED)
  @ExceptionHandler(UnauthorizedException.class)
  public StdError unauthorized(HttpServletRequest req, DapException e) {
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), e, req.getRequestURI());
    stdError.setMessage(e.getMessage());
    stdError.setExpId(expId);
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  /**
   * Rate-limit rejections answer 429, both as the HTTP status and as the body code.
   */
  @ResponseStatus(HttpStatus.TOO_MANY_REQUESTS)
  @ExceptionHandler(RequestNotPermittedException.class)
  public StdError requestNotPermitted(HttpServletRequest req, DapException e) {
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError.of(dapEnv.getAppName().toUpperCase(), e, req.getRequestURI());
    stdError.setCode(HttpStatus.TOO_MANY_REQUESTS.value());
    stdError.setMessage(e.getMessage());
    stdError.setExpId(expId);
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  /**
   * Unreadable or unwritable bodies report the UNEXPECTED code, but with a localized message
   * looked up by the HTTP_MESSAGE_CONVERSION code; the exception's own text reaches only the log.
   */
  @ExceptionHandler(HttpMessageConversionException.class)
  public StdError httpMessageNotReadable(HttpServletRequest req, HttpMessageConversionException e) {
    final String expId = IdUtil.simpleUUID();
    logger.error(DapLog.of(e.getMessage(), expId, req).toString(), e);
    StdError stdError = StdError
        .of(dapEnv.getAppName().toUpperCase(), ErrorType.Unexpected.name(),
            CommonErrorCode.UNEXPECTED,
            req.getRequestURI());
    stdError.setCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
    stdError.setMessage(I18nUtils
        .getMessage(CommonErrorCode.HTTP_MESSAGE_CONVERSION.getCode()));
    stdError.setExpId(expId);
    if ("dev".equals(dapEnv.getActive())) {
      stdError.setDebugInfo(StdError.getDebugInfo(req, e));
    }
    return stdError;
  }

  /**
   * The order value comes from DapExceptionOrderEnum; Spring consults lower values first when
   * several advice beans can handle the same exception.
   */
  @Override
  public int getOrder() {
    return DapExceptionOrderEnum.EXCEPTION_DAP.order();
  }
}
