package com.drarenor.dap.middleware.omc.support.tsign.domain;

import com.drarenor.dap.middleware.omc.support.tsign.exception.TsignException;

import java.util.Map;

/**
 * A tsign open API answer: code 0 when the call went through, the message and the data.
 */
public class BaseTsign {

    private int code;
    private String message;
    private Object data;

    /**
     * A value of the data object, or null when the data is no object.
     */
    @SuppressWarnings("unchecked")
    public String getDataValue(String key) {
        // Only Map data has keys. A list, a string or null data gives null.
        if (data instanceof Map) {
            Object value = ((Map<String, Object>) data).get(key);
            // Non-string values come back through toString, e.g. the number 5 gives "5".
            return value == null ? null : value.toString();
        }
        return null;
    }

    /**
     * Any non-zero code raises TsignException with this answer's code and message.
     */
    public void checkHasError() {
        if (code != 0) {
            throw new TsignException(code, message);
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
