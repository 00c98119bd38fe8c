package com.drarenor.dap.middleware.omc.domain.response;

/**
 * Answer of the legacy sales API: a code ("200" or "500"), data and an error message.
 */
public class BaseResult {

    private String code;
    /**
     * data is a plain String, so structured data must arrive already serialized.
     */
    private String data;
    private String errMsg;

    public BaseResult() {
    }

    /**
     * data and errMsg stay null. The code is not checked against "200" or "500".
     */
    public BaseResult(String code) {
        this.code = code;
    }

    public BaseResult(String code, String data) {
        this.code = code;
        this.data = data;
    }

    public BaseResult(String code, String data, String errMsg) {
        this.code = code;
        this.data = data;
        this.errMsg = errMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
