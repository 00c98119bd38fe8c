/*
 * Access-check outcomes exposed as ErrorHandler values. ALLOW carries empty codes. Both deny kinds
 * share error code 20004 and differ only in their message key.
 */
package com.drarenor.dap.middle.ram.domain.enums;

import com.drarenor.dap.middle.ram.support.RamMessageSource;
import com.drarenor.dap.middleware.domain.ErrorHandler;

public enum ResultType implements ErrorHandler {

    ALLOW("", ""),
    EXPLICIT_DENY("20004", "dap.middleware.ram.access.explicit"),
    IMPLICIT_DENY("20004", "dap.middleware.ram.access.implicit"),
    ;

    private final String errorCode;
    private final String code;

    ResultType(String errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        // Resolves the message key through RamMessageSource on every call instead of storing the
        // text.
        return RamMessageSource.getAccessor().getMessage(code);
    }

    @Override
    public String getErrorMessage(Object[] args) {
        return RamMessageSource.getAccessor().getMessage(code, args);
    }
}
