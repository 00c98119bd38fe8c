package com.drarenor.dap.middleware.omc.domain.pay;

/**
 * A result code with its message. The no-argument constructor leaves both null.
 */
public class Execution {

    private String code;
    private String message;

    public Execution() {
    }

    public Execution(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
