package com.drarenor.dap.middleware.domain;

/**
 * Standard response body that also carries a signature of its data.
 */
public class StdDataEncrypt<T> extends StdData<T> {

    /**
     * Adds only the signature. Code, message, success and data behave as in StdData.
     */
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
