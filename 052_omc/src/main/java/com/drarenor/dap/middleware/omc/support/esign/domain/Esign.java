package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * An e-sign API answer: an error code (0 when it went through) and the data.
 */
public class Esign<T> {

    /**
     * errCode is an Integer and may be null if the answer lacks it, so compare it to 0 with
     * equals; == unboxes and throws on null.
     */
    private Integer errCode;
    private String msg;
    private T data;

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
