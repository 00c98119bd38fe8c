package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.util.ExceptionUtils;

import org.springframework.http.HttpStatus;

/**
 * Third Call Exception
 *
 */
public class ThirdCallException extends SystemException {

  /**
   * Response Code
   */
  private HttpStatus statusCode = HttpStatus.INTERNAL_SERVER_ERROR;

  /**
   * Instructors
   * sourceAPI: Third 來源
   */
  private final StdError.Instructors instructors = new StdError.Instructors();

  public ThirdCallException() {
  }

  public ThirdCallException(ErrorHandler errorHandler) {
    super(errorHandler);
  }

  public ThirdCallException(ErrorHandler errorHandler, Object[] args) {
    super(errorHandler, args);
  }

  /**
   * 調用第三方 API 失敗
   *
   * @param errorHandler Error Code
   * @param url 調用的 API
   * @param e 調用失敗的異常
   */
  public ThirdCallException(ErrorHandler errorHandler, String url, Exception e) {
    // Delegates first so the handler is set; status and source API are filled in afterwards.
    this(errorHandler);
    // Replaces the INTERNAL_SERVER_ERROR default with a status derived from the caught exception.
    this.statusCode = ExceptionUtils.getHttpStatus(e);
    // Records the called url and failure detail as the source API for callers reading
    // getInstructors.
    this.instructors.setSourceAPI(StdError.getThirdData(url, e));
  }

  public HttpStatus getStatusCode() {
    return statusCode;
  }

  public StdError.Instructors getInstructors() {
    return instructors;
  }
}
