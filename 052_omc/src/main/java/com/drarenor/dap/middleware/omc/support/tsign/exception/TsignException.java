package com.drarenor.dap.middleware.omc.support.tsign.exception;

import io.reactivex.functions.Consumer;

/**
 * A tsign API error. An instance without a code serves as the error consumer of a chain of tsign
 * calls: it keeps the first error, which throwException raises once the chain is done.
 */
public class TsignException extends RuntimeException implements Consumer<Throwable> {

    private final int code;
    private Throwable error;

    public TsignException() {
        // Code 0 marks a collector. That is also BaseTsign's success code, so it never stands for
        // an API error.
        this(0, null);
    }

    public TsignException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void accept(Throwable throwable) {
        // Later errors are dropped, and only the first one is raised.
        if (error == null) {
            error = throwable;
        }
    }

    public void throwException() {
        // Runtime errors, including those from checkHasError, are rethrown as they are. Checked
        // errors are wrapped with code -1 and lose their cause. With no error, this returns
        // normally.
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        if (error != null) {
            throw new TsignException(-1, error.getMessage());
        }
    }
}
