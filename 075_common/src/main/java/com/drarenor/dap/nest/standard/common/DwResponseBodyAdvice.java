/*
 * Supplies the shared response-body advice with string result codes built from HTTP status
 * numbers, and sets the global DwResultDTO success code to match; registered only when
 * dw.web.serializer.autoResult is true.
 */
package com.drarenor.dap.nest.standard.common;

import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.DwAbstractResponseBodyAdvice;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;

/**
 * <h1>统一结果包装</h1>
 */
@ControllerAdvice
@ConditionalOnProperty(
        name = "dw.web.serializer.autoResult",
        havingValue = "true"
)
public class DwResponseBodyAdvice extends DwAbstractResponseBodyAdvice {
    /**
     * Appending "" turns the status numbers into strings, so OK is "200" and ERROR is "500".
     */
    private static final String OK = HttpStatus.OK.value() + "";
    private static final String ERROR = HttpStatus.INTERNAL_SERVER_ERROR.value() + "";

    static {
        // Runs once when the class is initialized, so DwResultDTO.OK equals this advice's okCode
        // from then on.
        DwResultDTO.OK = OK;
    }

    @Override
    public String errorCode() {
        return ERROR;
    }

    @Override
    public String okCode() {
        return OK;
    }

    /**
     * Errors still answer with HTTP 200, so failure is shown by errorCode rather than the status.
     */
    @Override
    public HttpStatus errorHttpStatus() {
        return HttpStatus.OK;
    }
}
