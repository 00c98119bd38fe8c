package com.drarenor.dap.middleware.lmc.support.exception;

import com.drarenor.dap.middle.exception.DapExceptionHandler;

import org.springframework.web.bind.annotation.ControllerAdvice;

/**
 * <p>
 * 	全局异常捕捉
 * </p>
 */
@ControllerAdvice
public class GlobalExceptionHandler extends DapExceptionHandler {
}
