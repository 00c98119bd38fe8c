package com.drarenor.dap.nest.kernel.meta.exception;

import lombok.Getter;

/**
 * A failure with a code and a message for the caller.
 */
@Getter
public class DwException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;
    private String codeMsg;

    /**
     * code stays null until buildCode is called.
     */
    public DwException() {
    }

    public DwException(String codeMsg) {
        super(codeMsg);
        this.codeMsg = codeMsg;
    }

    public DwException buildCode(String code) {
        this.code = code;
        return this;
    }

    public DwException buildCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
        return this;
    }

    @Override
    public String getMessage() {
        // A codeMsg set by buildCodeMsg replaces the constructor message.
        return null == codeMsg ? super.getMessage() : codeMsg;
    }
}
