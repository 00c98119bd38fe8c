package com.drarenor.dap.middle.encrypt.domain;

/**
 * Signature arguments a third-party system sends with a call: timestamp (yyyyMMddHHmmss), nonce
 * and the signature.
 */
public class DapSignInfo {

    /**
     * Fourteen digits in the pattern yyyyMMddHHmmss. The pattern carries no zone or offset.
     */
    private String timestamp;

    private String nonce;

    private String sign;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
