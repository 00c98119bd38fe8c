package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.ErrorType;

/**
 * Operate Exception
 *
 */
@Deprecated
public class OperateException extends DapException {

  /**
   * Kept private so every public constructor goes through setDefault.
   */
  private OperateException() {
  }

  public OperateException(String message) {
    super(message);
    setDefault();
  }

  public OperateException(String message, Throwable cause) {
    super(message, cause);
    setDefault();
  }

  public OperateException(Throwable cause) {
    super(cause);
    setDefault();
  }

  /**
   * Fills code, message and handler from CommonErrorCode.BUSINESS after super has run, the message
   * given as its argument.
   */
  void setDefault() {
    this.errorCode = CommonErrorCode.BUSINESS.getErrorCode();
    this.errorMessage = CommonErrorCode.BUSINESS.getErrorMessage(this.errorMessage);
    this.errorHandler = CommonErrorCode.BUSINESS;
  }

  @Override
  public ErrorType getErrorType() {
    return ErrorType.Business;
  }
}
