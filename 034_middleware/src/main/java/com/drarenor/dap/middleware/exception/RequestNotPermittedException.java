/*
 * Business-type DAP exception for a request that is not permitted. Its constructors pass an
 * optional error handler and message arguments to DapException, and getErrorType reports
 * ErrorType.Business.
 */
package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;

/**
 * Request Not Permitted Exception
 *  ErrorType: Business
 */
public class RequestNotPermittedException extends DapException {

  public RequestNotPermittedException() {
  }

  public RequestNotPermittedException(ErrorHandler errorHandler) {
    super(errorHandler);
  }

  public RequestNotPermittedException(ErrorHandler errorHandler, Object[] args) {
    super(errorHandler, args);
  }

  @Override
  public ErrorType getErrorType() {
    return ErrorType.Business;
  }
}
