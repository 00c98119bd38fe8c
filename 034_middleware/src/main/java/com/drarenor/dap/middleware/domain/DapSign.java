package com.drarenor.dap.middleware.domain;

import com.drarenor.dap.middleware.util.JsonUtils;

/**
 * Signature arguments sent in a header as JSON: timestamp ({@code yyyyMMddHHmmss}), nonce and the
 * signature itself.
 * Subclasses add the fields their signature also covers.
 */
public class DapSign {

    /**
     * The timestamp is kept as text. Nothing here parses or checks it.
     */
    private String timestamp;
    private String nonce;
    private String sign;

    public static DapSign get(String header) {
        return get(header, DapSign.class);
    }

    /**
     * The type decides which subclass's extra fields are read from the same header.
     */
    public static <T extends DapSign> T get(String header, Class<T> type) {
        return JsonUtils.jsonToObj(header, type);
    }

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
