package com.drarenor.dap.middleware.dwpay.model;

/**
 * Result of a trade call; data is the decrypted payload (the pay page URL of a pay call).
 */
public class TradeResult {

    private int code;
    /**
     * This flag is separate from the HTTP status, which ErrorResponseHandler has already required
     * to be 2xx. Check it, and code, as well.
     */
    private boolean success;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
